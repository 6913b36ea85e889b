package cn.com.jalnenor.azdome.ui.activity.domestic;

import cn.com.jalnenor.azdome.ui.activity.cam.NovaVideoActivity;

/**
 * The domestic build's live view of the Nova camera: the same screen.
 */
public class LiveNovaActivity extends NovaVideoActivity {
    /**
     * The SD card's free space, as shown on the domestic settings page.
     */
    public static String sdCardText;
}
