/*
 * Base for a camera album page: a subclass supplies the adapter and the open, download and delete
 * actions, and this class wires them to the list, the item clicks and the two bar buttons.
 * initView builds the adapter once through createAdapter and sets it on the list; onActivityResult
 * later edits that same adapter's data. openPlayer and openPhoto are static and are also called by
 * NovaAlbumFragment, which has no such adapter. Both start their screen with request code 1, so
 * the result comes back to the calling fragment's onActivityResult.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.ui.activity.cam.hi.NewCameraImageActivity;
import cn.com.jalnenor.azdome.ui.activity.video.NewIjkPlayerActivity;
import cn.com.library.base.BasePresenter;
import cn.com.library.base.IBaseView;
import cn.com.library.base.fragment.BaseRecycleFragment;
import cn.com.library.utils.ToastUtil;
import cn.com.library.widgets.LoadingDialog;

/**
 * A page of the camera album: the files its presenter lists, Download and Delete of the selected
 * ones. A file opens in the player or the photo viewer; one deleted there (result -8) leaves the
 * list.
 */
public abstract class CamAlbumFragment<P extends BasePresenter> extends BaseRecycleFragment<P> implements IBaseView {

    @BindView(R.id.album_list)
    RecyclerView list;
    @BindView(R.id.album_state)
    TextView state;
    /**
     * The adapter createAdapter returned, kept so onActivityResult can remove a row from its data.
     */
    private CamFileAdapter<?> fileAdapter;

    protected abstract CamFileAdapter<?> createAdapter();

    protected abstract void open(int position);

    protected abstract void download();

    protected abstract void delete();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cam_album;
    }

    @Override
    protected void initView(View rootView) {
        fileAdapter = createAdapter();
        // Item clicks pass the adapter position straight to the subclass's open, which indexes the
        // adapter's data with it.
        fileAdapter.setOnItemClickListener(this::open);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(fileAdapter);
    }

    @OnClick({R.id.album_download, R.id.album_delete})
    public void onBarClicked(View view) {
        // Both bar buttons land here; any id other than album_download counts as delete.
        if (view.getId() == R.id.album_download) {
            download();
        } else {
            delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The position to remove comes from the "index" extra, 0 when absent, and the whole list
        // is redrawn rather than one row.
        if (resultCode == -8) {
            fileAdapter.getData().remove(data.getIntExtra("index", 0));
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a string resource in the state line; nothing in these pages hides it again.
     */
    protected void showState(int text) {
        state.setText(text);
        state.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    /**
     * Plays a camera video.
     */
    public static void openPlayer(Fragment page, String url, String folder, String path, String name, int position) {
        // The extras carry device 0, the remote url, the camera folder, the local path, the file's
        // name and its position in the list.
        Intent intent = new Intent(page.getContext(), NewIjkPlayerActivity.class)
                .putExtra("arg_key_device", 0)
                .putExtra("arg_key_file_browse_url", url)
                .putExtra("arg_key_file_browse_file", folder)
                .putExtra("arg_key_file_browse_local_file", path)
                .putExtra("arg_key_file_browse_name", name)
                .putExtra("arg_key_file_browse_file_pos", position);
        // The request code is not checked by either onActivityResult here; only the result code
        // matters.
        page.startActivityForResult(intent, 1);
    }

    /**
     * Opens a camera photo in the viewer; the name comes before the path here, the reverse of
     * openPlayer, so callers must keep the order.
     */
    public static void openPhoto(Fragment page, String url, String name, String path, int position) {
        Intent intent = new Intent(page.getContext(), NewCameraImageActivity.class)
                .putExtra("arg_key_file_browse_file_url", url)
                .putExtra("arg_key_file_browse_file_name", name)
                .putExtra("arg_key_file_browse_file_name_path", path)
                .putExtra("arg_key_file_browse_file_pos", position);
        page.startActivityForResult(intent, 1);
    }
}
