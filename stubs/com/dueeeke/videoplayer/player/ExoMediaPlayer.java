// Stand-in for DKPlayer's ExoMediaPlayer, which no package registry serves. Names the "exo"
// player kind; playback itself goes through android.widget.VideoView like every kind here.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public class ExoMediaPlayer extends AbstractPlayer {
    public ExoMediaPlayer(Context context) {
        super(context);
    }
}
