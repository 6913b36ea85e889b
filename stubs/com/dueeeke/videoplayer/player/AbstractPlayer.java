// Stand-in for DKPlayer's AbstractPlayer, which no package registry serves. Base of the player
// kinds a PlayerConfig can name; in this stand-in every kind plays through android.widget.VideoView.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class AbstractPlayer {
    protected final Context context;

    protected AbstractPlayer(Context context) {
        this.context = context;
    }
}
