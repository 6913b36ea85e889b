/*
 * Lets the user pick a time range of a local video and share it: the range is set with a seek bar
 * laid over a strip of thumbnails, trimmed through ShareHelper, and the result is opened in the
 * share sheet. loadVideo sets the source and builds shareHelper. When the video is prepared,
 * onVideoPrepared sizes the view, builds the seek bar once, loads the thumbnails and starts
 * playback. While the video plays, a polling task and a ValueAnimator move a red marker across the
 * range; when playback reaches the end of the range, the video pauses at its start. The selected
 * times are the seek bar's values plus scrollTimeOffset, which comes from how far the thumbnail
 * strip has scrolled. Both scrolling and dragging a handle therefore rewrite selectStartTime and
 * selectEndTime.
 */
package cn.com.jalnenor.azdome.ui.activity.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.video.ThumbAdapter;
import cn.com.jalnenor.azdome.util.FileUriUtils;
import cn.com.jalnenor.azdome.util.video.ShareHelper;
import cn.com.jalnenor.azdome.ui.widgets.video.RangeSeekBarView;
import cn.com.jalnenor.azdome.ui.widgets.video.ZVideoView;
import cn.com.jalnenor.azdome.ui.widgets.video.ThumbSpaceDecoration;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;
import cn.com.library.utils.FileUtil;
import cn.com.library.rxbus.RxBus;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

public class VideoShareActivity extends BaseCompatActivity {

    @BindView(R.id.sb_linear_video)
    RelativeLayout mLinearVideo;
    @BindView(R.id.video_view)
    ZVideoView mVideoView;
    @BindView(R.id.mVideoThumbRecyclerView)
    RecyclerView mVideoThumbRecyclerView;
    @BindView(R.id.sb_linear_seekbar)
    LinearLayout mSeekBarLayout;
    @BindView(R.id.ivProgress)
    ImageView mRedProgressIcon;

    private Uri videoUri;
    private String videoUrl;
    private ShareHelper shareHelper;
    private RangeSeekBarView rangeSeekBar;
    private ThumbAdapter thumbAdapter;
    /**
     * Pixel width that the seek bar spans; at first it covers the first 20 seconds, or the whole
     * video when it is shorter.
     */
    private int totalWidth = ShareHelper.defaultTotalWidth;   //列表宽度

    /**
     * Strip offset from the previous onScrolled call, compared against the new offset.
     */
    private int lastScrollOffset;   //RecyclerView 移动距离
    /**
     * Milliseconds of video scrolled off to the left of the seek bar; the seek bar's own values
     * are relative to this point.
     */
    private long scrollTimeOffset = 0;  //在seekbar 起点以前的偏移时间毫秒
    private boolean seekingFromUser;   //是否由拖动或滚动触发了跳转
    private int scrollThreshold;    //小于改值不移动
    /**
     * Position, in milliseconds, where the marker animation begins; reset to selectStartTime
     * whenever the range moves or playback reaches its end.
     */
    private long currentPosition = 0;
    private boolean isScrollingThumbs;
    /**
     * Set in initSeekBar, which onVideoPrepared calls before loadThumbnails reads it.
     */
    private int thumbCount;

    /**
     * Absolute times in the video, in milliseconds, passed to trimAndSave and used to stop
     * playback.
     */
    private long selectStartTime;
    private long selectEndTime;

    private int videoDuration = 0;

    /**
     * Bound to the thread that creates the activity, so progressTask runs on the UI thread.
     */
    private Handler handler = new Handler();
    private ValueAnimator progressAnimator;
    /**
     * Milliseconds per pixel of the whole strip; converts scroll offsets into time.
     */
    private float timePerPixel;     //1个像素代表多少毫秒
    /**
     * Pixels per millisecond of the initial range; converts times into marker positions.
     */
    private float pixelsPerMilli;       //1毫秒代表多少像素

    /**
     * Reposts itself with no delay until playback reaches selectEndTime, so the end check runs on
     * every pass of the message loop.
     */
    private Runnable progressTask = this::updateProgress;
    private boolean pendingSeek = false;
    private static final boolean assertionsOff;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Creates the folder that the share output is written to.
        FileUtil.createDir("/storage/emulated/0/DashCamData/VideoShare/", "VideoShare");
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("arg_key_file_browse_url");
        videoUri = Uri.parse(intent.getStringExtra("arg_key_file_browse_url"));
        // Must run before setShareCallback below, because it creates shareHelper.
        loadVideo();
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new ThumbAdapter(mContext);
        mVideoThumbRecyclerView.setAdapter(thumbAdapter);
        mVideoThumbRecyclerView.addOnScrollListener(thumbScrollListener);

        shareHelper.setShareCallback(new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String path) {
                RxBus.getInstance().post(10008, 6);
                new gdut.bsx.share2.a.a_2(VideoShareActivity.this)
                        .a("video/*")
                        .a(FileUriUtils.getUri(mContext, new File(path)))
                        .a().a();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onComplete() {
            }
        });
        setupPreparedListener();

    }

    @OnClick({R.id.ijk_back, R.id.ijk_complete})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ijk_back:
                finish();
                break;
            case R.id.ijk_complete:
                // Playback and the marker are stopped before trimming starts.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    stopProgressAnimation();
                }
                // The output folder depends on whether the source path contains "Movie"; trimming
                // covers selectStartTime to selectEndTime.
                if (videoUrl.contains("Movie")) {
                    shareHelper.trimAndSave(true, "/storage/emulated/0/DashCamData/Movie/", selectStartTime, selectEndTime);
                } else {
                    shareHelper.trimAndSave(true, "/storage/emulated/0/DashCamData/Ro/", selectStartTime, selectEndTime);
                }
                break;
        }
    }

    private void setupPreparedListener() {
        // Each time the video is prepared, it is fitted to its view, laid out, and then toggled,
        // which starts playback because it is paused at that point.
        mVideoView.setOnPreparedListener(mp -> {
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            onVideoPrepared(mp);
            togglePlayPause();
        });
    }

    public void loadVideo() {
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
        shareHelper = new ShareHelper.Builder(this)
                .setUri(videoUri)
                .build();
    }

    private void togglePlayPause() {
        // Records the current position before toggling, so the marker animation starts from where
        // playback is.
        currentPosition = mVideoView.getCurrentPosition();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            stopProgressAnimation();
        } else {
            mVideoView.start();
            startProgressAnimation();
        }
    }

    private void stopProgressAnimation() {
        mRedProgressIcon.clearAnimation();
        handler.removeCallbacks(progressTask);
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    private void startProgressAnimation() {
        // Clears any running animator and queued poll first, so two of them never run at the same
        // time.
        stopProgressAnimation();
        animateProgressIcon();
        handler.post(progressTask);
    }

    private void updateProgress() {
        // Once playback reaches selectEndTime, the next animation starts again from
        // selectStartTime and the video is paused at the start.
        if (mVideoView.getCurrentPosition() >= selectEndTime) {
            currentPosition = selectStartTime;
            stopProgressAnimation();
            pauseAtStart();
        } else {
            this.handler.post(progressTask);
        }
    }

    public void pauseAtStart() {
        // Acts only while the video is playing: it seeks to the range start, pauses, and hides the
        // marker, which animateProgressIcon shows again.
        if (mVideoView.isPlaying()) {
            seekTo(selectStartTime);
            mVideoView.pause();
            mRedProgressIcon.setVisibility(View.GONE);
        }
    }

    private void animateProgressIcon() {
        if (mRedProgressIcon.getVisibility() == View.GONE) {
            mRedProgressIcon.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRedProgressIcon.getLayoutParams();
        // The marker runs from currentPosition to selectEndTime, both measured from
        // scrollTimeOffset. For example, with totalWidth 1000 px and a range of 0 to 20000 ms,
        // pixelsPerMilli is 0.05; from 6000 ms the marker goes from thumbSpacing+300 to
        // thumbSpacing+1000 over 14000 ms.
        int start = (int) (ShareHelper.thumbSpacing + (currentPosition - scrollTimeOffset) * pixelsPerMilli);
        int end = (int) (ShareHelper.thumbSpacing + (selectEndTime - scrollTimeOffset) * pixelsPerMilli);
        long total = selectEndTime - scrollTimeOffset - (currentPosition - scrollTimeOffset);
        progressAnimator = ValueAnimator.ofInt(start, end).setDuration(total);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> {
            params.leftMargin = (int) animation.getAnimatedValue();
            mRedProgressIcon.setLayoutParams(params);
        });
        progressAnimator.start();
    }

    private void onVideoPrepared(MediaPlayer mp) {
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        //Get the dimensions of the video
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        //有限的高度
        int screenWidth = mLinearVideo.getWidth();
        int screenHeight = mLinearVideo.getHeight();

        // A portrait video fills the container; a landscape video takes the full width, and its
        // height keeps the aspect ratio, for example 1920x1080 in a 1080 px width gives a height
        // of 607.
        if (videoHeight > videoWidth) {
            lp.width = screenWidth;
            lp.height = screenHeight;
        } else {
            lp.width = screenWidth;
            lp.height = (int) ((float) videoHeight / videoWidth * lp.width);
        }
        mVideoView.setLayoutParams(lp);
        videoDuration = mVideoView.getDuration();
        // Both branches seek to currentPosition; the pending flag is only cleared.
        if (!isPendingSeek()) {
            seekTo(currentPosition);
        } else {
            setPendingSeek(false);
            seekTo(currentPosition);
        }
        // initSeekBar must come first, because it sets thumbCount; the thumbnails load only while
        // the adapter is empty, so a second prepare adds no duplicates.
        initSeekBar();
        if (thumbAdapter.getThumbCount() == 0) {
            loadThumbnails(thumbCount, videoDuration);
        }
    }

    @SuppressLint("CheckResult")
    private void loadThumbnails(int count, long videoDuration) {
        //获取预览图，参数:预览图数量，开始时间，结束时间，回调
        shareHelper.extractFrames(count, 0L, videoDuration, (bitmap, time) -> {
            if (bitmap != null) {
                thumbAdapter.addBitmap(bitmap);
            }
        });
    }

    private void initSeekBar() {
        // Built only once; later calls keep the existing seek bar and scale values.
        if (rangeSeekBar != null) {
            return;
        }
        int rangeWidth;
        selectStartTime = 0;
        // For example, 15000 ms gives 10 thumbnails, a range of 0 to 15000 and rangeWidth equal to
        // totalWidth; 50000 ms gives 25 thumbnails, rangeWidth = totalWidth/10*25 (with integer
        // division first) and a range of 0 to 20000.
        if (videoDuration <= 20 * 1000) {
            // 总长度不超过20秒，截取开始位置为0，结束位置为视频长度。
            thumbCount = 10;
            rangeWidth = totalWidth;
            selectEndTime = videoDuration;
        } else {
            // 总长度大于20秒，截取开始位置为0，结束位置为20秒的位置。
            thumbCount = (int) (videoDuration * 1.0f / (20 * 1000) * 10);
            rangeWidth = totalWidth / 10 * thumbCount;
            selectEndTime = 20 * 1000;
        }
        mVideoThumbRecyclerView.addItemDecoration(new ThumbSpaceDecoration(ShareHelper.thumbSpacing, thumbCount));
        // Set thumbnails overlay
        rangeSeekBar = new RangeSeekBarView(mContext, selectStartTime, selectEndTime);
        rangeSeekBar.setSelectedMinValue(selectStartTime);
        rangeSeekBar.setSelectedMaxValue(selectEndTime);
        rangeSeekBar.setStartEndTime(selectStartTime, selectEndTime);
        // The selection cannot be narrowed below 3000 ms.
        rangeSeekBar.setMinShootTime(3000L);
        // Makes the seek bar report ACTION_MOVE changes while a handle is dragged, which
        // rangeChangeListener uses to preview the start.
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        mSeekBarLayout.addView(rangeSeekBar);

        //每像素代表多少毫秒
        timePerPixel = videoDuration * 1.0f / rangeWidth * 1.0f;
        //每毫秒位移多少像素。
        pixelsPerMilli = totalWidth * 1.0f / (selectEndTime - selectStartTime);
    }

    /**
     * Assumes all items have the same width. For example, with position 3 as the first visible
     * item, width 100 and left -40, the offset is 300+40=340. It equals -thumbSpacing when the
     * first item sits thumbSpacing pixels from the left edge.
     */
    private int getScrollOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager();
        if (!assertionsOff && layoutManager == null) {
            throw new AssertionError();
        }
        //得到列表中第一个可见view的位置
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        //得到列表中第一个可见view
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisiblePosition);
        if (!assertionsOff && firstVisibleItem == null) {
            throw new AssertionError();
        }
        //根据列表中第一个view的位置X坐标乘以宽度得到在recyclerview的像素显示位置。如果在屏幕之外左移了，有距离偏差。
        return firstVisiblePosition * firstVisibleItem.getWidth() - firstVisibleItem.getLeft();
    }

    private final RecyclerView.OnScrollListener thumbScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // After a scroll made by the user comes to rest, paused playback resumes from the new
            // range; during a fling, playing video is paused at the start.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (seekingFromUser) {
                    if (!mVideoView.isPlaying()) {
                        togglePlayPause();
                    }
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (seekingFromUser) {
                    if (mVideoView.isPlaying()) {
                        pauseAtStart();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Cleared on every callback and set again only when the strip has moved away from its
            // start.
            seekingFromUser = false;
            //在seekbar起点最左侧的RecyclerView移动距离
            int offset = getScrollOffset();
            //异常情况、或仅移动一个像素以内的、剔除处理。
            if (Math.abs(lastScrollOffset - offset) < scrollThreshold) {
                isScrollingThumbs = false;
                //上下移动时offset不变,dx为0。
                return;
            } else {
                isScrollingThumbs = true;
            }
            //在屏幕最左侧不移动。
            if (offset == -ShareHelper.thumbSpacing) {
                // Back at the start the range is the seek bar's own values again.
                scrollTimeOffset = 0;
                selectStartTime = rangeSeekBar.getSelectedMinValue();
                selectEndTime = rangeSeekBar.getSelectedMaxValue();
                rangeSeekBar.setStartEndTime(selectStartTime, selectEndTime);
            } else {
                //滚动时，停止时触发播放视频
                seekingFromUser = true;
                // For example, with timePerPixel 50, thumbSpacing 20 and offset 160,
                // scrollTimeOffset is (160+20)*50 = 9000 ms, so a seek bar range of 0 to 20000
                // selects 9000 to 29000.
                scrollTimeOffset = (long) (timePerPixel * (offset + ShareHelper.thumbSpacing));
                selectStartTime = rangeSeekBar.getSelectedMinValue() + scrollTimeOffset;
                selectEndTime = rangeSeekBar.getSelectedMaxValue() + scrollTimeOffset;
                currentPosition = selectStartTime;
                // The marker is hidden while scrolling and the preview seeks to the new start.
                mRedProgressIcon.setVisibility(View.GONE);
                seekTo(selectStartTime);
                rangeSeekBar.setStartEndTime(selectStartTime, selectEndTime);
                rangeSeekBar.invalidate();
            }
            lastScrollOffset = offset;
        }
    };

    private final RangeSeekBarView.OnRangeSeekBarChangeListener rangeChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeChanged(RangeSeekBarView rangeSeekBarView, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            // The seek bar reports times relative to the strip position, so scrollTimeOffset is
            // added back to get absolute times.
            selectStartTime = minValue + scrollTimeOffset;
            currentPosition = selectStartTime;
            selectEndTime = maxValue + scrollTimeOffset;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    seekingFromUser = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a handle is dragged, playback pauses and the frame at the new start is
                    // shown.
                    pauseAtStart();
                    seekingFromUser = true;
                    seekTo(selectStartTime);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, playback toggles and then seeks to the new start, so video
                    // paused by dragging resumes from there, while a plain tap during playback
                    // pauses it.
                    togglePlayPause();
                    seekingFromUser = false;
                    seekTo(selectStartTime);
                    break;
            }
            rangeSeekBar.setStartEndTime(selectStartTime, selectEndTime);
        }
    };

    private boolean isPendingSeek() {
        return pendingSeek;
    }

    public void setPendingSeek(boolean pendingSeek) {
        this.pendingSeek = pendingSeek;
    }

    /**
     * 跳转时间点
     * @param position 时间点
     */
    private void seekTo(long position) {
        // The VideoView takes milliseconds as an int, so the position is narrowed.
        mVideoView.seekTo((int) position);
    }

    static {
        assertionsOff = true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar = ImmersionBar.with(this);
        // Light status bar icons on a black status bar.
        mImmersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Ends the progress poll, so it does not outlive the screen.
        stopProgressAnimation();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_share;
    }
}
