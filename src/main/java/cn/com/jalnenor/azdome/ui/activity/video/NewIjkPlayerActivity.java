/*
 * Plays one recorded video, either a file on the camera or a file already on the phone, chosen by
 * the "arg_key_device" extra that initView reads into deviceType. initView copies the extras into
 * fields and then calls setupPlayer, which picks the media engine, attaches the controller and the
 * state listener, sets the source and starts playback. If the first engine reports an error, the
 * listener rebuilds the player once with IjkPlayer. Button clicks go through onViewClicked to the
 * share action or to the download or delete dialog. Playback resumes in onStart, pauses in
 * onPause, and is released on the back key and in onDestroy.
 */
package cn.com.jalnenor.azdome.ui.activity.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.util.FileUriUtils;
import cn.com.jalnenor.azdome.ui.widgets.TextImageView;
import cn.com.jalnenor.azdome.ui.widgets.Windialog_Downloading;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.Logger;
import cn.com.library.utils.ToastUtil;
import cn.com.library.utils.FileUtil;
import cn.com.library.rxbus.RxBus;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.ExoMediaPlayer;
import com.dueeeke.videoplayer.player.IjkPlayer;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

/**
 * 视频预览播放
 */
public class NewIjkPlayerActivity extends BaseCompatActivity {

    /**
     * Static, so the last opened screen's value stays readable by other classes after this
     * activity ends; 0 selects the camera-file branch and 1 the local-file branch in initView,
     * setupPlayer, updateTitle and showDeleteDialog.
     */
    public static int deviceType = 0;

    @BindView(R.id.ijk_back)
    RelativeLayout ijk_back;
    @BindView(R.id.ijk_share)
    RelativeLayout ijk_share;
    @BindView(R.id.videoView)
    IjkVideoView videoView;
    @BindView(R.id.video_download_tv)
    TextImageView videoViewdown;
    @BindView(R.id.video_down)
    RelativeLayout video_down;
    @BindView(R.id.video_del)
    RelativeLayout mVideoDel;
    @BindView(R.id.iv_toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_title)
    TextView tvPathName;

    private boolean isFullScreen = false;
    private String videoUrl;
    /**
     * Used as a folder name: compared with "Ro", appended to downloadDir, and passed to the
     * download dialog.
     */
    private String fileName;
    /**
     * Path on the camera, sent as the target of each delete request in showDeleteDialog.
     */
    private String localFilePath;
    /**
     * Used as the title text for type 0 and as the file name of the local copy under downloadDir.
     */
    private String displayName;
    private String downloadDir;
    /**
     * Returned to the calling screen under "index" after a successful camera delete.
     */
    private int filePosition;
    /**
     * Only set for type 1; a value above 20 sends the share button to VideoShareActivity instead
     * of sharing the whole file.
     */
    private int videoTime;
    private boolean isEmergency = false;
    /**
     * Stays true only until setupPlayer first adds stateChangeListener, so the rebuild after an
     * error does not register it a second time.
     */
    private boolean listenerPending = true;
    /**
     * True until the first playback error; while true, setupPlayer may choose ExoMediaPlayer, and
     * afterwards it always uses IjkPlayer.
     */
    private boolean exoPlayerEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_ijkplayer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = getIntent().getExtras();
        // Keeps the display awake for as long as this window is shown, in addition to the video
        // view's own keep-screen-on flag below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (intent != null) {
            //获取传递过来的视频连接
            deviceType = intent.getIntExtra("arg_key_device", 0);
            switch (deviceType) {
                case 0:
                    videoUrl = intent.getStringExtra("arg_key_file_browse_url");
                    fileName = intent.getStringExtra("arg_key_file_browse_file");
                    localFilePath = intent.getStringExtra("arg_key_file_browse_local_file");
                    displayName = intent.getStringExtra("arg_key_file_browse_name");
                    filePosition = intent.getIntExtra("arg_key_file_browse_file_pos",0);
                    // Case-insensitive check: the URL is upper-cased before looking for "EMER".
                    if (videoUrl.toUpperCase().contains("EMER")) {
                        isEmergency = true;
                    }
                    // A local copy is looked up at downloadDir + displayName; initData,
                    // setupPlayer and showDownloadDialog all test this same path.
                    downloadDir = "/storage/emulated/0/DashCamData/" + fileName + "/";
                    // Called after the extras are read, because the title comes from displayName.
                    updateTitle(deviceType);
                    break;
                case 1:
                    ijk_share.setVisibility(View.VISIBLE);
                    // Type 1 reads the path and duration from the extras bundle, but still reads
                    // fileName straight from the intent.
                    if (bundle != null) {
                        videoUrl = bundle.getString("arg_key_file_browse_local");
                        fileName = intent.getStringExtra("arg_key_file_browse_file");
                        videoTime = bundle.getInt("arg_key_file_browse_video_time");
                    }
                    updateTitle(deviceType);
                    break;
            }
        }
        videoView.setKeepScreenOn(true);
        initPlaceholder();
        // Must run after the switch above, because it reads videoUrl, fileName, downloadDir and
        // displayName.
        setupPlayer();

        // For the "Ro" folder, the delete button is hidden when cameraType is 2 or 3.
        if (deviceType == 0) {
            if (fileName.equals("Ro")) {
                if (AppConstants.cameraType == 3
                        || AppConstants.cameraType == 2) {
                    mVideoDel.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this screen with RxBus; onDestroy unregisters it.
        RxBus.getInstance().register(this);

        // Greys the download label when a local copy already exists, as onDownloadSuccess does
        // after a download.
        if (FileUtil.exists(downloadDir + displayName)) {
            videoViewdown.setTextColor(getResources().getColor(R.color.mask_color));
        }
    }

    /**
     * 界面标题信息更新
     *
     * @param type 资源类型
     */
    private void updateTitle(int type) {
        switch (type) {
            case 0:
                tvPathName.setText(displayName);
                break;
            case 1:
                // Removes the album folder's path prefix: 35 characters for "Ro", 38 otherwise. A
                // shorter path makes substring throw StringIndexOutOfBoundsException. setupPlayer
                // repeats this for type 1.
                if (fileName.equals("Ro")) {
                    tvPathName.setText(videoUrl.substring(35));
                } else {
                    tvPathName.setText(videoUrl.substring(38));
                }
                // Hidden for type 1, because the file is already on the phone.
                video_down.setVisibility(View.GONE);
                break;
        }
    }

    private void initPlaceholder() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the playback that onPause paused; on first launch setupPlayer has already called
        // start.
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * onPause()：状态为 pause 表示 Activity 暂停但依然可见，停止动画等消耗 CPU 的事情。
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void setupPlayer() {
        // Engine choice: before any error, a ".MOV" in the URL or ".mov" in fileName selects
        // IjkPlayer and anything else selects ExoMediaPlayer; for example, "clip.MOV" plays with
        // IjkPlayer and "clip.mp4" with ExoMediaPlayer.
        if (exoPlayerEnabled) {
            if (videoUrl.contains(".MOV") || fileName.contains(".mov")) {
                videoView.setPlayerConfig(new PlayerConfig.Builder()
                        .autoRotate()
                        //构建使用IjkPlayer
                        .setCustomMediaPlayer(new IjkPlayer(this))
                        .build());
            } else {
                videoView.setPlayerConfig(new PlayerConfig.Builder()
                        .autoRotate()
                        //构建使用ExoPlayer
                        .setCustomMediaPlayer(new ExoMediaPlayer(this))
                        .build());
            }
        } else {
            videoView.setPlayerConfig(new PlayerConfig.Builder()
                    .autoRotate()
                    //构建使用IjkPlayer
                    .setCustomMediaPlayer(new IjkPlayer(this))
                    .build());
        }

        // A new controller is attached on every call, including the rebuild after an error.
        videoView.setVideoController(new StandardVideoController(this));

        if (listenerPending) {
            videoView.addOnVideoViewStateChangeListener(stateChangeListener);
            // This always evaluates to false here, so the listener is added only on the first
            // call.
            listenerPending = (listenerPending ? false : true);
        }
        Logger.debug("ltnq videourl", videoUrl);
        switch (deviceType) {
            case 0:
                if (FileUtil.exists(downloadDir + displayName)) {
                    videoView.setUrl("file://" + downloadDir + displayName);
                } else {
                    videoView.setUrl(videoUrl);
                }
                videoView.start();
                break;
            case 1:
                videoView.setUrl("file://" + videoUrl);
                if (fileName.equals("Ro")) {
                    tvPathName.setText(videoUrl.substring(35));
                } else {
                    tvPathName.setText(videoUrl.substring(38));
                }
                videoView.start();
                break;
        }
        // The scale mode is set after start and is applied again on every rebuild.
        videoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
    }

    @OnClick({R.id.ijk_back, R.id.video_down, R.id.ijk_share, R.id.video_del})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ijk_back:
                finish();
                break;
            case R.id.video_down:
                showDownloadDialog();
                break;
            case R.id.ijk_share:
                // Playback is paused before either share path, so the video does not keep playing
                // behind the next screen.
                videoView.pause();
                if (videoTime > 20) {
                    // Long clips go to VideoShareActivity with the local path under
                    // "arg_key_file_browse_url", which that screen reads as its source.
                    Intent intent = new Intent();
                    intent.putExtra("arg_key_file_browse_url", videoUrl);
                    launchActivity(VideoShareActivity.class, intent);
                } else {
                    new gdut.bsx.share2.a.a_2(this)
                            .a("video/*")
                            .a(FileUriUtils.getUri(mContext, new File(videoUrl)))
                            .a(false)
                            .a().a();
                }
                break;
            case R.id.video_del:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 下载提示弹窗
     */
    private void showDownloadDialog() {
        // The download is offered only when no local copy exists at downloadDir + displayName;
        // otherwise a toast reports that the file exists.
        if (!FileUtil.exists(downloadDir + displayName)) {
            Windialog_Downloading dialog = new Windialog_Downloading();
            dialog.setDownloadInfo(videoUrl, displayName, fileName);
            dialog.setDownloadListener(new Windialog_Downloading.DownloadListener() {
                @Override
                public void onDownloadFailed() {
                    ToastUtil.show(getResources().getString(R.string.album_download_failed));
                }

                @Override
                public void onDownloadSuccess() {
                    // Disabling the button stops a second download of the same file from this
                    // screen.
                    video_down.setEnabled(false);
                    videoViewdown.setTextColor(getResources().getColor(R.color.mask_color));
                    ToastUtil.show(getResources().getString(R.string.album_download_saved));
                }
            });
            dialog.show(getSupportFragmentManager(), "android");
        } else {
            ToastUtil.show(getResources().getString(R.string.album_file_exist));
        }
    }

    /**
     * 删除提示弹窗
     */
    private void showDeleteDialog() {
        // Type 0 deletes on the camera over HTTP, with the request chosen by
        // AppConstants.cameraType. Type 1 deletes the local file.
        switch (deviceType) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.album_del_undone));
                builder.setPositiveButton(getResources().getString(R.string.album_del), (dialog, which) -> {
                    // Playback is stopped before the request is sent and is not restarted if the
                    // request fails. A cameraType value other than 1, 2 or 3 stops playback but
                    // sends no request.
                    videoView.pause();
                    videoView.stopPlayback();
                    switch (AppConstants.cameraType) {
                        case 1: {
                            // Each of the three requests ends the same way on success: a toast,
                            // filePosition put under "index", result code -8, and finish; on
                            // failure, only a toast is shown and the screen stays open.
                            RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class)
                                    .deleteHiFile(localFilePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(response -> {
                                        Logger.info("nq", String.valueOf(response));
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index",filePosition);
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.info("nq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        }
                        case 2: {
                            RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                                    .novaCommand(1, 4003, localFilePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(response -> {
                                        Logger.info("ltnq", String.valueOf(response));
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index",filePosition);
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.info("ltnq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        }
                        case 3: {
                            RetrofitClient.createStringService("http://192.72.1.1/cgi-bin/", ApiService.class)
                                    .mstarCommand("del", localFilePath)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(response -> {
                                        Logger.info("nq", String.valueOf(response));
                                        // This branch pauses and stops playback once more on
                                        // success, before the screen finishes.
                                        videoView.pause();
                                        videoView.stopPlayback();
                                        ToastUtil.show(getResources().getString(R.string.album_del_done));
                                        Intent intent = new Intent();
                                        intent.putExtra("index",filePosition);
                                        setResult(-8, intent);
                                        finish();
                                    }, throwable -> {
                                        Logger.info("nq", String.valueOf(throwable));
                                        ToastUtil.show(getResources().getString(R.string.album_del_failed));
                                    });
                            break;
                        }
                    }

                });
                builder.setNegativeButton(getResources().getString(R.string.album_cancel), null);
                builder.create().show();
                break;
            case 1:
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
                deleteDialog.setMessage(getResources().getString(R.string.album_del_confirm));
                deleteDialog.setPositiveButton(getResources().getString(R.string.album_del), (dialog, which) -> {
                    // The local delete sets no activity result; it posts RxBus code 10008 with
                    // value 6 and finishes.
                    FileUtil.deleteFile(this, FileUtil.getFile(videoUrl));
                    RxBus.getInstance().post(10008,6);
                    finish();
                });
                deleteDialog.setNegativeButton(getResources().getString(R.string.album_cancel), null);
                deleteDialog.create().show();
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar = ImmersionBar.with(this);
        // The status bar uses light icons on the dark theme and dark icons on the light theme.
        if (AppConstants.isDarkTheme) {
            mImmersionBar.statusBarDarkFont(false);
        } else {
            mImmersionBar.statusBarDarkFont(true);
        }
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.ic_toolbar_)
                .init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView != null) {
                releasePlayer();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releasing here covers every way the screen can close; after the back key, releasePlayer
        // has already run once.
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        videoView.removeOnVideoViewStateChangeListener(stateChangeListener);
        releasePlayer();
    }

    /**
     * Pauses, stops and releases the player, in that order.
     */
    private void releasePlayer() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.release();
        }
    }

    // 播放出错时改用 IjkPlayer 重新播放
    private final OnVideoViewStateChangeListener stateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // On the first error state the player is released and rebuilt with IjkPlayer; an error
            // of that player is left as it is. The listener stays attached, because setupPlayer
            // does not add it again, and it was added only once.
            if (playState == IjkVideoView.STATE_ERROR && exoPlayerEnabled) {
                exoPlayerEnabled = false;
                videoView.release();
                setupPlayer();
            }
        }
    };

}
