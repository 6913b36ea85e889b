package cn.com.jalnenor.azdome.contract.album.local;

import java.util.List;

import cn.com.jalnenor.azdome.constant.DashCamFileLocal;
import cn.com.library.base.BasePresenter;

/**
 * The local album's video list: the presenter reads the album's folders, the view shows them.
 */
public interface FileListContract {
    abstract class Presenter extends BasePresenter<Object, View> {
        public abstract void onStart();

        public abstract void loadVideoList();
    }

    interface View {
        void showVideoList(List<DashCamFileLocal> videos);
    }
}
