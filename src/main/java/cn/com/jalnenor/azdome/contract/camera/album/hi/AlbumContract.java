/*
 * Declares the Hi video album's parts: a model that adds nothing to HiAlbumContract.Model, a view
 * that is given a first list of files, a refreshed list or a failure, and a presenter that loads
 * the camera's folders and downloads or deletes the files selected in an AlbumAdapter.
 */
package cn.com.jalnenor.azdome.contract.camera.album.hi;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.IBaseView;

/**
 * The Hi camera's video album: its normal and parking folders of both cameras in one list.
 */
public interface AlbumContract {

    /**
     * Adds nothing, so any class implementing this model also serves as a HiAlbumContract.Model,
     * with its folder count and delete calls.
     */
    interface Model extends HiAlbumContract.Model {
    }

    interface View extends IBaseView {
        void showFiles(List<HiCameraDevice> files);

        void refreshFiles(List<HiCameraDevice> files);

        void onLoadFailed();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void loadHiFiles();

        public abstract void loadSecondDirectory();

        public abstract void setShowAsSecondary(boolean secondary);

        public abstract void sendCommand(String url);

        public abstract void downloadSelected(FragmentManager fm, AlbumAdapter adapter);

        public abstract void deleteSelected(AlbumAdapter adapter, Activity activity);
    }
}
