/*
 * Album page for the Hi camera's videos, run by HiVideoAlbumPresenter. The lazy load only calls
 * setShowAsSecondary(false) on the presenter; the files arrive through showFiles and refreshFiles,
 * and both replace the whole list. Every file opens in the player, and delete shows the loading
 * dialog before the presenter runs.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.album;

import java.util.List;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.album.presenter.hi.HiVideoAlbumPresenter;
import cn.com.jalnenor.azdome.contract.camera.album.hi.AlbumContract;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.library.base.BasePresenter;
import cn.com.library.widgets.LoadingDialog;

/**
 * The Hi camera's videos.
 */
public class HiVideoAlbumFragment extends CamAlbumFragment<HiVideoAlbumPresenter> implements AlbumContract.View {
    private final AlbumAdapter adapter = new AlbumAdapter();

    @Override
    public BasePresenter initPresenter() {
        return HiVideoAlbumPresenter.newInstance();
    }

    @Override
    protected CamFileAdapter<?> createAdapter() {
        return adapter;
    }

    @Override
    protected void lazyLoad() {
        mPresenter.setShowAsSecondary(false);
    }

    @Override
    public void showFiles(List<HiCameraDevice> files) {
        adapter.setNewData(files);
    }

    @Override
    public void refreshFiles(List<HiCameraDevice> files) {
        adapter.setNewData(files);
    }

    @Override
    public void onLoadFailed() {
        showState(R.string.camalbum_load_failed);
    }

    @Override
    protected void open(int position) {
        HiCameraDevice file = adapter.getData().get(position);
        // Same extras as the locked Hi page, with folder "Movie" instead of "Ro".
        openPlayer(this, file.getStrUrlPath(), "Movie", file.getStrNamePath(), file.getStrFileName(), position);
    }

    @Override
    protected void download() {
        mPresenter.downloadSelected(getFragmentManager(), adapter);
    }

    @Override
    protected void delete() {
        LoadingDialog.show(activity);
        // The loading dialog is shown first; the base's hideLoading dismisses it.
        mPresenter.deleteSelected(adapter, activity);
    }
}
