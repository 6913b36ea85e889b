// Stand-in for DKPlayer's IjkPlayer, which no package registry serves. Names the "ijk" player
// kind; playback itself goes through android.widget.VideoView like every kind here.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public class IjkPlayer extends AbstractPlayer {
    public IjkPlayer(Context context) {
        super(context);
    }
}
