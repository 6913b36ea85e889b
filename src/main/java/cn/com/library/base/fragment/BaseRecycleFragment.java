/*
 * Adds a presenter to BaseCompatFragment's order of steps. The presenter is made in initData,
 * during the base onViewCreated, and is then attached with this page as its view. After the base
 * steps come initView and then lazyLoad. onDestroy detaches it, which clears its requests and
 * drops the view.
 */
package cn.com.library.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.library.base.BasePresenter;

/**
 * A page driven by a presenter: the presenter is made and given this page as its view before
 * initData runs.
 */
public abstract class BaseRecycleFragment<P extends BasePresenter> extends BaseCompatFragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        super.initData();
        // initPresenter may return null, and the page then has no presenter.
        mPresenter = (P) initPresenter();
        if (mPresenter != null) mPresenter.attachMV(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base binding and hooks, so the views are bound and the presenter exists.
        initView(view);
        lazyLoad();
    }

    public abstract BasePresenter initPresenter();

    protected abstract void initView(View rootView);

    protected abstract void lazyLoad();

    public void launchActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        openActivityWith(cls, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detachMV clears the presenter's disposables, so requests still running no longer reach
        // this page.
        if (mPresenter != null) mPresenter.detachMV();
    }
}
