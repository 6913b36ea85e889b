// Stand-in for DKPlayer's StandardVideoController, which no package registry serves. A plain
// overlay for IjkVideoView: a spinner while the video loads and a play/pause button.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * Overlays a centred loading spinner and a play/pause button, each 56 dp square, on the
 * IjkVideoView that is its parent. The button starts or pauses that player, and tapping elsewhere
 * shows or hides the button while not loading. onPlayStateChanged sets the spinner, icon and
 * visibility from the play state, and display-state changes are ignored.
 */
public class StandardVideoController extends FrameLayout implements OnVideoViewStateChangeListener {
    private final ImageView playButton;
    private final ProgressBar loading;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(size, size, Gravity.CENTER));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IjkVideoView player = player();
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
        // Tapping the video shows or hides the button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading.getVisibility() != VISIBLE) {
                    playButton.setVisibility(playButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
    }

    private IjkVideoView player() {
        ViewParent parent = getParent();
        return parent instanceof IjkVideoView ? (IjkVideoView) parent : null;
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case IjkVideoView.STATE_PREPARING:
                loading.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;
            case IjkVideoView.STATE_PLAYING:
                loading.setVisibility(GONE);
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                playButton.setVisibility(GONE);
                break;
            default:
                loading.setVisibility(GONE);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playButton.setVisibility(VISIBLE);
                break;
        }
    }
}
