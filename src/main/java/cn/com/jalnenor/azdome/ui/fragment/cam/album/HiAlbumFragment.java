/*
 * Album page for the Hi camera whose "locked" argument, fixed by newInstance, picks both the
 * presenter and how a file opens: locked pages use HiRoAlbumPresenter and send each file to the
 * player with folder "Ro", others use HiAlbumPresenter and send it to the photo viewer. The list
 * loads lazily through loadFiles(false), and the presenter answers through showFiles or
 * showMoreFiles, both of which replace the whole list. Delete shows the loading dialog before
 * asking the presenter; the base's hideLoading dismisses it.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.album;

import android.os.Bundle;

import java.util.List;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.album.presenter.hi.HiAlbumPresenter;
import cn.com.jalnenor.azdome.album.presenter.hi.HiRoAlbumPresenter;
import cn.com.jalnenor.azdome.contract.camera.album.hi.HiAlbumContract;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.library.base.BasePresenter;
import cn.com.library.widgets.LoadingDialog;

/**
 * The Hi camera's photos, or its locked videos.
 */
public class HiAlbumFragment extends CamAlbumFragment<HiAlbumContract.Presenter> implements HiAlbumContract.View {
    /**
     * Created with the fragment, so createAdapter hands the base this same instance.
     */
    private final AlbumAdapter adapter = new AlbumAdapter();

    public static HiAlbumFragment newInstance(boolean locked) {
        HiAlbumFragment fragment = new HiAlbumFragment();
        Bundle args = new Bundle();
        args.putBoolean("locked", locked);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean locked() {
        // Needs the fragment to have been built through newInstance; otherwise there are no
        // arguments to read.
        return getArguments().getBoolean("locked");
    }

    @Override
    public BasePresenter initPresenter() {
        return locked() ? HiRoAlbumPresenter.newInstance() : HiAlbumPresenter.newInstance();
    }

    @Override
    protected CamFileAdapter<?> createAdapter() {
        return adapter;
    }

    @Override
    protected void lazyLoad() {
        mPresenter.loadFiles(false);
    }

    @Override
    public void showFiles(List<HiCameraDevice> files) {
        adapter.setNewData(files);
    }

    @Override
    public void showMoreFiles(List<HiCameraDevice> files) {
        // A further batch replaces the list too, rather than being appended.
        adapter.setNewData(files);
    }

    @Override
    public void onLoadFailed() {
        showState(R.string.camalbum_load_failed);
    }

    @Override
    protected void open(int position) {
        HiCameraDevice file = adapter.getData().get(position);
        if (locked()) {
            // The player takes url, folder, path, then name.
            openPlayer(this, file.getStrUrlPath(), "Ro", file.getStrNamePath(), file.getStrFileName(), position);
        } else {
            openPhoto(this, file.getStrUrlPath(), file.getStrFileName(), file.getStrNamePath(), position);
        }
    }

    @Override
    protected void download() {
        mPresenter.downloadSelected(getFragmentManager(), adapter);
    }

    @Override
    protected void delete() {
        LoadingDialog.show(activity);
        mPresenter.deleteSelected(adapter, activity);
    }
}
