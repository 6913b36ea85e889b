/*
 * Lists local videos in a three-column grid, newest date first, with a full-width header row
 * opening each date, and lets the user play, select or delete them. A list handed to showVideoList
 * is sorted, given date headers and bound to a freshly built adapter. Pull-to-refresh, deletion
 * and event 10008 value 6 all ask mPresenter.loadVideoList for new data. Taps in edit mode and
 * long presses toggle selection the same way, and each change in the selected count is posted on
 * RxBus as event 10009. videoList, selectedCount, allSelected and editMode are the state these
 * paths share.
 */
package cn.com.jalnenor.azdome.ui.fragment.album.child.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.DashCamFileAdapter;
import cn.com.jalnenor.azdome.contract.album.local.FileListContract;
import cn.com.jalnenor.azdome.constant.DashCamFileLocal;
import cn.com.jalnenor.azdome.presenter.album.local.LocalVideoPresenter;
import cn.com.jalnenor.azdome.ui.activity.video.NewIjkPlayerActivity;
import cn.com.library.base.fragment.BaseRecycleFragment;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalVideoFragment extends BaseRecycleFragment<FileListContract.Presenter>
        implements DashCamFileAdapter.ItemActionListener, FileListContract.View,
        com.scwang.smartrefresh.layout.b.d {
    @BindView(R.id.rv_local)
    RecyclerView rv_local;
    @BindView(R.id.rv_ijk_preview)
    LinearLayout rv_ijk_preview;
    @BindView(R.id.rv_srl)
    j mRefreshLayout;
    /**
     * After addDateHeaders runs, this list holds header entries mixed in among the videos, so
     * indexes into it are not video counts.
     */
    private List<DashCamFileLocal> videoList = new ArrayList<>();
    private DashCamFileAdapter adapter;
    /**
     * position only records the last touched index; selectedCount is the number of entries
     * currently marked and is posted as event 10009 whenever it changes.
     */
    private int position, selectedCount = 0;
    /**
     * Number of videos counted before headers are inserted, so headers never count toward "all
     * selected".
     */
    private int videoCount;
    /**
     * Date of the header most recently inserted; addDateHeaders checks each entry against it.
     */
    private String lastDate;
    private boolean allSelected = false, editMode = false;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static LocalVideoFragment newInstance(){
        Bundle fragmentArgs = new Bundle();
        LocalVideoFragment fragment = new LocalVideoFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    /**
     * Registers on RxBus so rxBusEvent receives event 10008 until onDestroyView unregisters, then
     * starts the presenter and passes false to the refresh layout's k, as showVideoList and
     * entering edit mode also do.
     */
    @Override
    public void initData() {
        super.initData();
        RxBus.getInstance().register(this);
        mPresenter.onStart();
        mRefreshLayout.k(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public cn.com.library.base.BasePresenter initPresenter() {
        return LocalVideoPresenter.newInstance();
    }


    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        // The layout field is looked up again from the view here, replacing whatever the binding
        // set.
        mRefreshLayout = view.findViewById(R.id.rv_srl);
        mRefreshLayout.b(new ClassicsHeader(mContext)
                .a(SpinnerStyle.FixedBehind)
                .d(android.R.color.white).e(android.R.color.black));
        mRefreshLayout.b(this);

        // With no item animator, rows change without animation each time the adapter is notified.
        rv_local.setItemAnimator(null);
    }

    @Override
    public void showVideoList(List<DashCamFileLocal> videos) {
        // lastDate is reset on every load; otherwise the last header date from the previous load
        // would carry over and the first group could miss its header.
        lastDate = "1980/09/21";
        sortVideos(videos);
        // These counts are taken before addDateHeaders runs: five videos on two dates grow the
        // list to seven entries, but videoCount stays five.
        position = videoList.size();
        videoCount = videoList.size();
        mRefreshLayout.k(false);

        if (videoList.size() !=0) {
            addDateHeaders();

            rv_local.setVisibility(View.VISIBLE);
            rv_ijk_preview.setVisibility(View.GONE);

            // A new adapter is built on every non-empty load, so selection state held in the old
            // one is dropped and the count starts over; it takes on the fragment's edit mode.
            adapter = new DashCamFileAdapter(getActivity(), videoList, true);
            adapter.setEditMode(editMode);
            clearSelection();
            rv_local.setAdapter(adapter);
            adapter.setOnItemActionListener(this);

        } else {
            // An empty list hides the grid and keeps whatever adapter was set before.
            rv_ijk_preview.setVisibility(View.VISIBLE);
            rv_local.setVisibility(View.GONE);
        }
    }

    // Newest date first
    private void sortVideos(List<DashCamFileLocal> videos) {
        // Sorts the caller's list in place by reversing getDate's natural order, then keeps that
        // same list object as videoList, so later header inserts also change the list the caller
        // passed in.
        Collections.sort(videos,
                (first, second) -> {
                    return -first.getDate().compareTo(second.getDate());
                }
        );
        videoList = videos;
    }

    /**
     * Waits one second on the layout's view before asking the presenter to reload; the grid
     * changes only when showVideoList is next called.
     */
    @Override
    public void a(@NonNull j refreshLayout) {
        mRefreshLayout.getLayout().postDelayed(() -> mPresenter.loadVideoList(), 1000);
    }

    // Inserts a full-width header item before each new date
    private void addDateHeaders() {
        // Inserting at i pushes the current video to i + 1, where the next pass finds its date
        // already in lastDate and moves on, while size() grows with each insert. Example: dates A,
        // A, B become header A, A, A, header B, B. A date counts as already seen when lastDate
        // contains it, so the input must be grouped by date, which sortVideos ensures.
        for (int i = 0; i < videoList.size(); i++) {
            if (!lastDate.contains(videoList.get(i).getDate())) {
                lastDate = videoList.get(i).getDate();
                DashCamFileLocal dateHeader = new DashCamFileLocal(lastDate, true);
                videoList.add(i, dateHeader);
            }
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill all three columns and videos take one each, so every date starts on
                // a new row.
                return videoList.get(position).isDateHeader() ? 3 : 1;
            }
        });

        rv_local.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemClick(int pos, List<DashCamFileLocal> videos) {
        if (editMode) {

            try {
                // Selecting passes the new count as the item's index and unselecting passes the
                // reduced count; reaching videoCount sets allSelected, while any unselect clears
                // it. Example: with three videos, picking them in turn gives indexes 1, 2 and 3,
                // and the third sets allSelected.
                position = pos;
                DashCamFileLocal video = videos.get(position);
                if (!video.isSelected()) {
                    selectedCount++;
                    video.setSelectedIndex(true, selectedCount);
                    if (selectedCount == videoCount)
                        allSelected = true;
                } else {
                    selectedCount--;
                    video.setSelectedIndex(false, selectedCount);
                    allSelected = false;
                }

                RxBus.getInstance().post(10009, selectedCount);
                adapter.notifyDataSetChanged();
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                e.printStackTrace();
            }

        } else {

            // Outside edit mode a tap opens the player, and a null list is ignored. The bundle
            // carries the file path, its video time and the name of the folder holding the file,
            // plus a device value of 1.
            if (videos == null) return;

            Bundle bundle = new Bundle();
            bundle.putInt("arg_key_device", 1);
            bundle.putString("arg_key_file_browse_local", videos.get(pos).getFilePath());
            bundle.putInt("arg_key_file_browse_video_time", videos.get(pos).getVideoTime());
            bundle.putString("arg_key_file_browse_file", FileUtil.getFile(videos.get(pos).getFilePath()).getParentFile().getName());

            launchActivityWithBundle(NewIjkPlayerActivity.class,bundle);
        }
    }

    /**
     * Works in or out of edit mode and leaves editMode unchanged. It posts 8888 on event 10009
     * before the selection update, then toggles the item exactly as a tap does in edit mode.
     */
    @Override
    public void onItemLongClick(int pos, List<DashCamFileLocal> videos) {

        if (videos==null) return;

        RxBus.getInstance().post(10009, 8888);

        try {
            position = pos;
            DashCamFileLocal video = videos.get(position);
            if (!video.isSelected()) {
                selectedCount++;
                video.setSelectedIndex(true, selectedCount);
                if (selectedCount == videoCount)
                    allSelected = true;
            } else {
                selectedCount--;
                video.setSelectedIndex(false, selectedCount);
                allSelected = false;
            }

            RxBus.getInstance().post(10009, selectedCount);
            adapter.notifyDataSetChanged();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a built adapter, since it reads the adapter's file list. Every entry, headers
     * included, is unmarked, and the zero count is posted.
     */
    private void clearSelection() {
        int count = adapter.getFileList().size();
        for (int i = 0; i < count; ++i)
            adapter.getFileList().get(i).setSelected(false);
        selectedCount = 0;
        allSelected = false;
        RxBus.getInstance().post(10009, selectedCount);
    }

    private void toggleSelectAll() {
        // Without an adapter the method returns before posting anything.
        if (adapter == null) {
            return;
        }
        // Toggles all rows at once, and the count jumps straight to the number of videos or to 0.
        if (!allSelected) {
            int count = adapter.getDataList().size();
            for (int i = 0; i < count; ++i)
                adapter.getFileList().get(i).setSelected(true);
            // Uses videoCount, not the list size, so headers don't inflate the count: five videos
            // under two headers give five.
            selectedCount = videoCount;
            allSelected = true;
        } else {
            int count = adapter.getDataList().size();
            for (int i = 0; i < count; ++i)
                adapter.getFileList().get(i).setSelected(false);
            selectedCount = 0;
            allSelected = false;
        }

        RxBus.getInstance().post(10009, selectedCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the file of each selected entry and removes that entry from the adapter's list,
     * walking from the end so a removal can only shift entries already visited. The count is reset
     * and posted after each removal, one reload is posted to the handler if anything was removed,
     * and the done toast shows even when nothing was selected.
     */
    private void deleteSelected() {
        boolean hasDeleted = false;
        int index = videoList.size();

        while (index > 0) {
            DashCamFileLocal video = videoList.get(index - 1);
            if (video.isSelected()) {
                FileUtil.deleteFile(getActivity(), FileUtil.getFile(video.getFilePath()));
                adapter.getDataList().remove(video);
                adapter.notifyDataSetChanged();

                selectedCount = 0;
                allSelected = false;
                RxBus.getInstance().post(10009, selectedCount);
                hasDeleted = true;
            }
            index--;
        }

        if (hasDeleted) {
            handler.post(() -> mPresenter.loadVideoList());
        }

        ToastUtil.show(getResources().getString(R.string.album_del_done));
    }

    private void placeholder() {

    }

    @Subscribe(code = 10008)
    public void rxBusEvent(Integer action) {

        // Event 10008 drives edit mode: 0 leaves it and clears selection, 1 enters it, 2 toggles
        // select-all, 4 deletes, 6 reloads after 300 ms, and 7 scrolls to the top. Any other value
        // is ignored. Cases 0 and 1 do nothing until an adapter is loaded.
        switch (action) {
            case 0:
                if (adapter == null) break;
                clearSelection();
                adapter.setEditMode(false);
                // Leaving edit mode passes true to k and entering it passes false, matching the
                // false passed on every load.
                mRefreshLayout.k(true);
                editMode = false;
                break;
            case 1:
                if (adapter == null) break;
                adapter.setEditMode(true);
                mRefreshLayout.k(false);
                editMode = true;
                break;
            case 2:
                toggleSelectAll();
                break;
            case 4:
                deleteSelected();
                break;
            case 5:
                placeholder();
                break;
            case 6:
                mRefreshLayout.getLayout().postDelayed(() -> mPresenter.loadVideoList(), 300);
                break;
            case 7:
                rv_local.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Light status bar text on the gray main color, with content fitted to the system windows.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.main_color_gray)
                .init();
    }
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.album_fragment_video;
    }
}
