package cn.com.jalnenor.azdome.ui.activity.domestic;

import cn.com.jalnenor.azdome.ui.activity.cam.HiVideoActivity;

/**
 * The domestic build's live view of the Hi camera: the same screen.
 */
public class LiveHiActivity extends HiVideoActivity {
}
