/*
 * Mstar album page that pages the camera's photos: lazyLoad asks for the first page, showFiles
 * replaces the list with it, and each later page arrives through refreshFiles and is appended. A
 * scroll listener asks for the next page once the last row is visible; the loading flag keeps one
 * request in flight, and noMore, set by onNoMoreData, stops further requests. Unlike the Hi pages,
 * delete does not show the loading dialog here.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.album;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.adapter.mstar.MstarAlbumAdapter;
import cn.com.jalnenor.azdome.contract.camera.album.mstar.MstarAlbumContract;
import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;
import cn.com.jalnenor.azdome.presenter.camera.album.mstar.MstarAlbumPresenter;
import cn.com.library.base.BasePresenter;

/**
 * The Mstar camera's photos, a page more each time the list is scrolled to its end.
 */
public class MstarAlbumFragment extends CamAlbumFragment<MstarAlbumPresenter> implements MstarAlbumContract.View {
    private final MstarAlbumAdapter adapter = new MstarAlbumAdapter();
    /**
     * Index of the last page asked for; pre-incremented, so the first scroll request after
     * loadFirstPage is page 1.
     */
    private int page;
    /**
     * Starts true so no scroll request can go out before the first page arrives; showFiles and
     * refreshFiles clear it.
     */
    private boolean loading = true;
    private boolean noMore;

    @Override
    public BasePresenter initPresenter() {
        return MstarAlbumPresenter.newInstance(mContext);
    }

    @Override
    protected CamFileAdapter<?> createAdapter() {
        return adapter;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because super.initView sets a LinearLayoutManager before this
                // listener is added.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Example: with 20 rows the next page is asked for only when row 19 is visible, no
                // request is pending and the end has not been reached.
                if (!loading && !noMore && last == adapter.getItemCount() - 1) {
                    // Set before the call so scroll events during the request do nothing.
                    loading = true;
                    mPresenter.loadPage(++page);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        mPresenter.loadFirstPage();
    }

    @Override
    public void showFiles(List<MstarCameraDevice> files) {
        adapter.setNewData(files);
        loading = false;
    }

    @Override
    public void refreshFiles(List<MstarCameraDevice> files) {
        adapter.addData(files);
        loading = false;
    }

    @Override
    public void onNoMoreData() {
        noMore = true;
        showState(R.string.camalbum_no_more);
    }

    @Override
    protected void open(int position) {
        MstarCameraDevice file = adapter.getData().get(position);
        openPhoto(this, file.getStrUrlPath(), file.getStrFileName(), file.getStrNamePath(), position);
    }

    @Override
    protected void download() {
        mPresenter.downloadSelected(getFragmentManager(), adapter);
    }

    @Override
    protected void delete() {
        mPresenter.deleteSelected(adapter, activity);
    }
}
