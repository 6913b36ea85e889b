package cn.com.jalnenor.azdome.ui.activity.domestic;

import cn.com.jalnenor.azdome.ui.activity.cam.MstarVideoActivity;

/**
 * The domestic build's live view of the Mstar camera: the same screen.
 */
public class LiveMStarActivity extends MstarVideoActivity {
}
