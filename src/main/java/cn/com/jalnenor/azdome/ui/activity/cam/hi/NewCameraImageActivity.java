/*
 * Shows one camera photo loaded from a URL, lets the user save it to the local photo folder, and
 * lets the user delete it on the camera. initView copies four launch extras into fields, and the
 * click handler uses them later. fileName drives the local existence check and the download name,
 * and fileUrl is the download source. filePath is the target of the delete request, and position
 * is sent back to the caller. The delete path picks one of three request styles from
 * AppConstants.cameraType. On success it returns result code -8 and finishes.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.hi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.ui.widgets.TextImageView;
import cn.com.jalnenor.azdome.ui.widgets.Windialog_Downloading;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.Logger;
import cn.com.library.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;

public class NewCameraImageActivity extends BaseCompatActivity {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_down)
    LinearLayout image_down;
    @BindView(R.id.image_del)
    LinearLayout image_del;
    @BindView(R.id.pb_pic_browse)
    ProgressBar pbPicBrowse;
    @BindView(R.id.image_view_down)
    TextImageView imageViewdown;
    @BindView(R.id.ijk_back)
    RelativeLayout ijk_back;
    @BindView(R.id.ijk_path_name)
    TextView ijk_path_name;
    /**
     * Filled only in initView from the launching intent; the fields stay null when the intent or
     * an extra is missing.
     */
    private String fileUrl;
    private String fileName;
    private String filePath;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent, so the caller then receives index 0 back
            // after a delete.
            position = intent.getIntExtra("arg_key_file_browse_file_pos", 0);
            fileUrl = intent.getStringExtra("arg_key_file_browse_file_url");
            fileName = intent.getStringExtra("arg_key_file_browse_file_name");
            filePath = intent.getStringExtra("arg_key_file_browse_file_name_path");
        }

        ijk_path_name.setText(fileName);
        // The download label is greyed out when the file already sits at this local path.
        // onViewClicked checks the same path before downloading, so the two must change together.
        if (FileUtil.exists("/storage/emulated/0/DashCamData/Photo/" + fileName)) {
            imageViewdown.setTextColor(getResources().getColor(R.color.mask_color));
        }

        // centerInside scales the photo down to fit without cropping. Memory and full disk caching
        // let a reopened photo skip the network fetch.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Logger.debug("ltnq",fileUrl);
        // The progress bar is hidden once the load ends, whether it succeeded or failed.
        // Both callbacks return false so Glide still delivers the result or error to imageView.
        Glide.with(this.mContext)
                .load(fileUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pbPicBrowse.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pbPicBrowse.setVisibility(View.GONE);
                        return false;
                    }
                })
               .into(imageView);
    }

    /**
     * One handler serves three views by id: the back row closes the screen, the download row saves
     * the photo, and the delete row asks before removing the file on the camera.
     */
    @OnClick({R.id.ijk_back, R.id.image_down, R.id.image_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ijk_back:
                finish();
                break;
            case R.id.image_down:
                // A download starts only when the file is not already saved locally; otherwise the
                // user just gets the "file exists" toast.
                if (!FileUtil.exists("/storage/emulated/0/DashCamData/Photo/" + fileName)) {
                    Windialog_Downloading windialog_downloading = new Windialog_Downloading();
                    // The dialog gets the remote URL, the local file name and the "Photo" label.
                    // On success the label is greyed exactly as initView does for an existing
                    // file.
                    windialog_downloading.setDownloadInfo(fileUrl, fileName, "Photo");
                    windialog_downloading.setDownloadListener(new Windialog_Downloading.DownloadListener() {
                        @Override
                        public void onDownloadFailed() {
                            ToastUtil.show(getResources().getString(R.string.album_download_failed));
                        }

                        @Override
                        public void onDownloadSuccess() {
                            image_down.setEnabled(true);
                            imageViewdown.setTextColor(getResources().getColor(R.color.mask_color));
                            ToastUtil.show(getResources().getString(R.string.album_download_saved));
                        }
                    });
                    // The dialog is shown through the support fragment manager with a fixed tag.
                    windialog_downloading.show(getSupportFragmentManager(), "android");
                } else {
                    ToastUtil.show(getResources().getString(R.string.album_file_exist));
                }
                break;
            case R.id.image_del:
                // The request is sent only from the positive button. The negative button has a
                // null listener, so it only dismisses the dialog.
                AlertDialog.Builder builder_del = new AlertDialog.Builder(this);
                builder_del.setMessage(getResources().getString(R.string.album_del_undone));
                builder_del.setPositiveButton(getResources().getString(R.string.album_del), (dialog, which) -> {
                    // Each case builds its own client and command but handles the reply the same
                    // way. On success it shows a toast, returns -8 with the position under
                    // "index", and finishes. On failure it logs, shows a toast, and leaves the
                    // screen open.
                    switch (AppConstants.cameraType) {
                        case 1:
                            // Type 1 sends filePath through deleteHiFile on a string-response
                            // service.
                            RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class)
                                    .deleteHiFile(filePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(t -> {
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index", position);
                                        // The caller receives result code -8 together with the
                                        // list position it passed in.
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.error("nq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        case 2:
                            // Type 2 uses the plain service and sends novaCommand with 1, 4003 and
                            // filePath as given.
                            RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                                    .novaCommand(1, 4003, filePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(t -> {
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index", position);
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.error("nq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        case 3:
                            // Type 3 passes filePath as the property of the "del" action.
                            RetrofitClient.createStringService("http://203.0.113.1/cgi-bin/", ApiService.class)
                                    .mstarCommand("del", filePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(t -> {
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index", position);
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.error("nq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        // Any other camera type sends nothing; the dialog closes and the photo
                        // stays.
                        default:
                            break;
                    }
                });
                builder_del.setNegativeButton(getResources().getString(R.string.album_cancel), null);
                AlertDialog dialog = builder_del.create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The status bar uses light icons on the ic_local_linear color after the base setup runs.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.ic_local_linear)
                .init();
    }
}
