package cn.com.library.base;

/**
 * What every presenter may ask of its view.
 */
public interface IBaseView {
    void showMessage(String message);

    void hideLoading();
}
