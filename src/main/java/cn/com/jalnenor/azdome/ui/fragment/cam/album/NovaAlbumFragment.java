/*
 * When all three shared lists in DashCamApplication are empty, lazyLoad reads the camera's list in
 * pages of 50, sorts each file into the photo, event or video list by its type, and then asks the
 * presenter for showAll; otherwise it calls showAll at once. The presenter answers through
 * showData with a list of lists, and this page shows the entry at its own type index as
 * name-and-time rows. Deleting a month goes through deleteRange, and both delete outcomes call
 * showAll again. The pending page request is held in loading and disposed when the view is
 * destroyed.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.album.presenter.AlbumDeletePresenter;
import cn.com.jalnenor.azdome.contract.camera.album.AlbumContract;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.remote.cam.CamFileRemoteSource;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.fragment.BaseRecycleFragment;
import cn.com.library.utils.ToastUtil;
import cn.com.library.widgets.LoadingDialog;

import io.reactivex.disposables.Disposable;

/**
 * One kind of the Nova camera's files (0 videos, 1 photos, 2 events). The camera's list is read
 * page by page into DashCamApplication each time the album opens, and kept there while it is open;
 * a month of a kind can be deleted.
 */
public class NovaAlbumFragment extends BaseRecycleFragment<AlbumDeletePresenter> implements AlbumContract.View {
    /**
     * Files asked for per request; loadPage moves start on by the count actually returned, not by
     * this.
     */
    private static final int PAGE_SIZE = 50;

    @BindView(R.id.album_files)
    ListView files;
    @BindView(R.id.album_state)
    TextView state;
    /**
     * The rows on screen, taken from showData; item clicks, the month list and removal after a
     * result all index into it.
     */
    private List<CamFileBean.FileBean> shown = new ArrayList<>();
    /**
     * Only the latest request is held, since each page's callback starts the next one and replaces
     * this.
     */
    private Disposable loading;

    public static NovaAlbumFragment newInstance(int type) {
        NovaAlbumFragment fragment = new NovaAlbumFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private int type() {
        return getArguments().getInt("type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nova_album;
    }

    @Override
    public BasePresenter initPresenter() {
        return AlbumDeletePresenter.newInstance();
    }

    @Override
    protected void initView(View rootView) {
        files.setOnItemClickListener((parent, view, position, id) -> open(position));
    }

    @Override
    protected void lazyLoad() {
        // If any shared list already holds files, no request is made and the presenter shows what
        // is there.
        if (DashCamApplication.videoFiles.isEmpty() && DashCamApplication.photoFiles.isEmpty()
                && DashCamApplication.eventFiles.isEmpty()) {
            loadPage(0);
        } else {
            mPresenter.showAll();
        }
    }

    private void loadPage(int start) {
        loading = CamFileRemoteSource.create().getFileList(start, PAGE_SIZE).subscribe(page -> {
            for (CamFileBean.FileBean file : page.getList()) {
                // Any type other than "photo" or "event", unknown ones included, goes to the video
                // list.
                switch (file.getType()) {
                    case "photo":
                        DashCamApplication.photoFiles.add(file);
                        break;
                    case "event":
                        DashCamApplication.eventFiles.add(file);
                        break;
                    default:
                        DashCamApplication.videoFiles.add(file);
                        break;
                }
            }
            // Example: start 0 with 50 returned and an amount of 120 gives next 50, then 100; at
            // start 100 with 20 returned next is 120, the chain stops and showAll runs.
            int next = start + page.getList().size();
            // An empty page also ends the chain, whatever the amount says.
            if (!page.getList().isEmpty() && next < page.getAmount()) {
                loadPage(next);
            } else {
                mPresenter.showAll();
            }
        }, e -> {
            ToastUtil.show(R.string.album_del_failed);
            state.setText(R.string.camalbum_load_failed);
            state.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showData(List<List<CamFileBean.FileBean>> data) {
        // The presenter's list is indexed by this page's type, so it must hold at least type()+1
        // entries.
        shown = data.get(type());
        List<String> rows = new ArrayList<>();
        for (CamFileBean.FileBean file : shown) {
            rows.add(file.getName() + "\n" + file.getTime());
        }
        // Each row shows the name above the time.
        files.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Offers the months of the shown files; the chosen one's are deleted.
     */
    @OnClick(R.id.album_delete_month)
    public void chooseMonth() {
        TreeSet<String> months = new TreeSet<>();
        for (CamFileBean.FileBean file : shown) {
            // The month is the first seven characters of the time, so a time must start with a
            // four-digit year, one separator and a two-digit month; the TreeSet drops duplicates
            // and sorts the months as strings.
            months.add(file.getTime().substring(0, 7));
        }
        String[] items = months.toArray(new String[0]);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.camalbum_delete_month)
                .setItems(items, (dialog, which) -> {
                    LoadingDialog.show(mContext, getString(R.string.dash_cam_del), false);
                    // Year and month are parsed back from characters 0-3 and 5-6 of the chosen
                    // item; a non-digit there throws NumberFormatException.
                    mPresenter.deleteRange(type(), Integer.parseInt(items[which].substring(0, 4)),
                            Integer.parseInt(items[which].substring(5, 7)));
                })
                .show();
    }

    @Override
    public void onDeleteSuccess() {
        LoadingDialog.dismiss();
        ToastUtil.show(R.string.album_del_done);
        mPresenter.showAll();
    }

    @Override
    public void onDeleteFailed() {
        LoadingDialog.dismiss();
        // A failed delete gives no message here and still reshows the files.
        mPresenter.showAll();
    }

    private void open(int position) {
        CamFileBean.FileBean file = shown.get(position);
        // Files are fetched from the camera's fixed address joined to the file's path.
        String url = "http://192.168.1.254" + file.getFpath();
        if (type() == 1) {
            CamAlbumFragment.openPhoto(this, url, file.getName(), file.getFpath(), position);
        } else {
            // Events go to the player with folder "Ro", videos with "Movie"; photos (type 1) went
            // to the viewer above.
            CamAlbumFragment.openPlayer(this, url, type() == 2 ? "Ro" : "Movie", file.getFpath(), file.getName(), position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -8) {
            // shown is the very list the presenter passed to showData, so the row is removed from
            // that list object before showAll.
            shown.remove(data.getIntExtra("index", 0));
            mPresenter.showAll();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loading is null until the first request; disposing keeps a late page callback from
        // touching a destroyed view.
        if (loading != null) {
            loading.dispose();
        }
    }
}
