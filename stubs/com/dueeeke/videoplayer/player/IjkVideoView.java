// Stand-in for DKPlayer's IjkVideoView, which no package registry serves. A FrameLayout that plays
// a URL through an android.widget.VideoView child and reports its playback states to listeners.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a URL through a child VideoView and reports playback to an optional controller overlay and
 * to listeners. setUrl stores the URL and stops any open playback. start either opens the URL,
 * setting PREPARING and, if autoRotate is on and no orientation is saved yet, saving the
 * activity's requested orientation and switching to sensor rotation, or resumes playback; the
 * prepared callback then moves to PLAYING or PAUSED according to whether start or pause came last.
 * setPlayState drops repeated states and notifies the controller, then a copy of the listener
 * list, so a listener may remove itself during a callback. stopPlayback frees the player and
 * returns to IDLE, and release also restores the saved orientation.
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /** Playback failed; the app reads this value as an error. */
    public static final int STATE_ERROR = 117;

    /** The only display state this stand-in has (no full-screen mode). */
    public static final int PLAYER_NORMAL = 10;

    /** Keep the video's aspect ratio, centred. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Stretch the video to fill the view. */
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;

    private static final int ORIENTATION_NOT_SAVED = Integer.MIN_VALUE;

    private final ScaledVideoView video;
    private final List<OnVideoViewStateChangeListener> listeners = new ArrayList<>();
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private StandardVideoController controller;
    private String url;
    private boolean opened;
    private boolean wantPlaying;
    private int playState = STATE_IDLE;
    private int savedOrientation = ORIENTATION_NOT_SAVED;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        video = new ScaledVideoView(context);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                setPlayState(wantPlaying ? STATE_PLAYING : STATE_PAUSED);
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                wantPlaying = false;
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                wantPlaying = false;
                setPlayState(STATE_ERROR);
                return true; // handled here: no system error dialog
            }
        });
        addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        config = playerConfig != null ? playerConfig : new PlayerConfig.Builder().build();
    }

    public PlayerConfig getPlayerConfig() {
        return config;
    }

    /** Puts the controller over the video, replacing any earlier one. */
    public void setVideoController(StandardVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (videoController != null) {
            addView(videoController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoController.onPlayStateChanged(playState);
        }
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onPlayerStateChanged(PLAYER_NORMAL);
        }
    }

    public void removeOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Sets what to play; stops anything already playing. Playback begins on {@link #start()}. */
    public void setUrl(String newUrl) {
        if (opened) {
            stopPlayback();
        }
        url = newUrl;
    }

    /** The URL this view was last asked to play. */
    public String getUrl() {
        return url;
    }

    /** Opens the URL if needed and plays it, or resumes after a pause. */
    public void start() {
        if (url == null) {
            return;
        }
        wantPlaying = true;
        if (!opened || playState == STATE_ERROR) {
            opened = true;
            applyRotation();
            video.setVideoURI(Uri.parse(url));
            setPlayState(STATE_PREPARING);
            video.start();
            return;
        }
        video.start();
        if (playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED
                || playState == STATE_PREPARED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        wantPlaying = false;
        if (!opened) {
            return;
        }
        video.pause();
        if (playState == STATE_PLAYING || playState == STATE_PREPARED) {
            setPlayState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return opened && video.isPlaying();
    }

    /** Stops playback and frees the media player; {@link #start()} opens the URL again. */
    public void stopPlayback() {
        wantPlaying = false;
        if (opened) {
            opened = false;
            video.stopPlayback();
        }
        setPlayState(STATE_IDLE);
    }

    /** Stops playback and gives back the screen orientation taken for auto-rotation. */
    public void release() {
        stopPlayback();
        Activity activity = findActivity();
        if (activity != null && savedOrientation != ORIENTATION_NOT_SAVED) {
            activity.setRequestedOrientation(savedOrientation);
        }
        savedOrientation = ORIENTATION_NOT_SAVED;
    }

    public void setScreenScale(int screenScale) {
        video.scale = screenScale;
        video.requestLayout();
    }

    private void applyRotation() {
        Activity activity = findActivity();
        if (activity == null || !config.autoRotate || savedOrientation != ORIENTATION_NOT_SAVED) {
            return;
        }
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private void setPlayState(int state) {
        if (state == playState) {
            return;
        }
        playState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        for (OnVideoViewStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayStateChanged(state);
        }
    }

    /** A VideoView that can also stretch to fill its bounds. */
    private static final class ScaledVideoView extends VideoView {
        int scale = SCREEN_SCALE_DEFAULT;

        ScaledVideoView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (scale == SCREEN_SCALE_MATCH_PARENT) {
                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                        getDefaultSize(0, heightMeasureSpec));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
