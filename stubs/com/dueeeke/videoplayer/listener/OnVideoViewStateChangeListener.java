// Stand-in for DKPlayer's OnVideoViewStateChangeListener, which no package registry serves.
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    /** Display state of the view; see IjkVideoView.PLAYER_* constants. */
    void onPlayerStateChanged(int playerState);

    /** Playback state; see IjkVideoView.STATE_* constants (117 is an error). */
    void onPlayStateChanged(int playState);
}
