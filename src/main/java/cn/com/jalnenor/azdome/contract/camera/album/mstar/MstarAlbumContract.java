package cn.com.jalnenor.azdome.contract.camera.album.mstar;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.com.jalnenor.azdome.adapter.mstar.MstarAlbumAdapter;
import cn.com.jalnenor.azdome.model.bean.cam.MStarSetting.MStarCamBean;
import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.IBaseView;

import io.reactivex.Observable;

/**
 * The Mstar camera's photo album, listed a page at a time.
 */
public interface MstarAlbumContract {

    interface Model {
        /**
         * count files of the folder property from the from-th on: action "dir" lists the front
         * camera's, "reardir" the rear's.
         */
        Observable<MStarCamBean> listFiles(String action, String property, String format, int count, int from);

        Observable<String> operateFile(String action, String path);
    }

    interface View extends IBaseView {
        void showFiles(List<MstarCameraDevice> files);

        void refreshFiles(List<MstarCameraDevice> files);

        void onNoMoreData();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void loadFirstPage();

        public abstract void loadPage(int page);

        public abstract void onFileListReady();

        public abstract void downloadSelected(FragmentManager fm, MstarAlbumAdapter adapter);

        public abstract void deleteSelected(MstarAlbumAdapter adapter, Activity activity);

        public abstract void sendCommand(String url);
    }
}
