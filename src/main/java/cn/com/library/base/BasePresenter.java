package cn.com.library.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds a presenter's model, its view and the requests it has started, so that they can be
 * disposed together.
 */
public abstract class BasePresenter<M, V> {
    protected M model;
    protected V view;
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Gives the model this presenter works on.
     */
    public abstract Object getModel();

    @SuppressWarnings("unchecked")
    public void attachMV(V view) {
        this.model = (M) getModel();
        this.view = view;
    }

    public void detachMV() {
        disposables.clear();
        onDestroy();
        view = null;
    }

    public void onDestroy() {
    }
}
