package cn.com.jalnenor.azdome.contract.camera.album;

import java.util.List;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.IBaseView;

import io.reactivex.Observable;

/**
 * The Nova camera's album: its videos, photos and event files as listed from it.
 */
public interface AlbumContract {

    interface Model {
        /**
         * The video, photo and event lists, in that order.
         */
        List<List<CamFileBean.FileBean>> getData();

        /**
         * Deletes on the camera every file of the list of type (0 video, 1 photo, 2 event) dated
         * in that month; gives how many.
         */
        Observable<Integer> deleteFiles(int type, int year, int month);
    }

    interface View extends IBaseView {
        void showData(List<List<CamFileBean.FileBean>> data);

        void onDeleteSuccess();

        void onDeleteFailed();
    }

    abstract class AlbumPresenterBase extends BasePresenter<Model, View> {
        public abstract void showAll();

        public abstract void deleteRange(int type, int year, int month);
    }
}
