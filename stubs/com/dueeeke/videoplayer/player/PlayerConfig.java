// Stand-in for DKPlayer's PlayerConfig, which no package registry serves.
package com.dueeeke.videoplayer.player;

public final class PlayerConfig {
    /** Whether the screen may follow the device's rotation while a video plays. */
    public final boolean autoRotate;
    /** The player kind asked for, or null for the default. */
    public final AbstractPlayer mAbstractPlayer;

    private PlayerConfig(Builder builder) {
        this.autoRotate = builder.autoRotate;
        this.mAbstractPlayer = builder.player;
    }

    public static final class Builder {
        private boolean autoRotate;
        private AbstractPlayer player;

        public Builder autoRotate() {
            autoRotate = true;
            return this;
        }

        public Builder setCustomMediaPlayer(AbstractPlayer abstractPlayer) {
            player = abstractPlayer;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
