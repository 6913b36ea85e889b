/*
 * Passes album data from an AlbumModel to its view and asks the model to delete files by type,
 * year and month. A delete's result comes back through one subscription kept in the inherited
 * disposables, which reports success or failure to the view.
 */
package cn.com.jalnenor.azdome.album.presenter;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.contract.camera.album.AlbumContract;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.camera.album.AlbumModel;

import com.orhanobut.logger.Logger;

public class AlbumDeletePresenter extends AlbumContract.AlbumPresenterBase {

    @Override
    public Object getModel() {
        // Returns whatever createModel gives on each call; nothing is kept here.
        return createModel();
    }

    @NonNull
    public static AlbumDeletePresenter newInstance() {
        return new AlbumDeletePresenter();
    }

    @Override
    public void showAll() {
        // Both view and model must be attached, or the call does nothing.
        if (view != null && model != null) {
            view.showData(model.getData());
        }
    }

    @Override
    public void deleteRange(int type, int year, int month) {

        // Unlike showAll, this does not check view or model for null before use.
        disposables.add(model.deleteFiles(type,year,month)
                .subscribe(s -> {
                    view.onDeleteSuccess();
                }, e -> {
                    Logger.d(String.valueOf(e));
                    view.onDeleteFailed();
                    view.showMessage(DashCamApplication.getInstance().getResources().getString(R.string.album_del_failed));
                }));
    }

    @Override
    public void onDestroy() {

    }

    public AlbumContract.Model createModel() {
        return AlbumModel.newInstance();
    }
}
