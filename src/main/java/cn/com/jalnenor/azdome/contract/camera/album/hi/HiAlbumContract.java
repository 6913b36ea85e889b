package cn.com.jalnenor.azdome.contract.camera.album.hi;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.IBaseView;

import io.reactivex.Observable;

/**
 * An album of the Hi camera that lists two of its folders into one list: the photos, or the
 * locked files.
 */
public interface HiAlbumContract {

    interface Model {
        /**
         * The folder's file count, as `var count="N";`.
         */
        Observable<String> getFileCount(String dir);

        Observable<String> deleteFile(String name);
    }

    interface View extends IBaseView {
        void showFiles(List<HiCameraDevice> files);

        void showMoreFiles(List<HiCameraDevice> files);

        void onLoadFailed();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void loadEmergencyFiles();

        public abstract void loadNormalFiles();

        public abstract void loadFiles(boolean loadMore);

        public abstract void onCommand(String value);

        public abstract void downloadSelected(FragmentManager fragmentManager, AlbumAdapter adapter);

        public abstract void deleteSelected(AlbumAdapter adapter, Activity activity);
    }
}
