package cn.com.jalnenor.azdome.ui.activity.cam;

/**
 * The Mstar camera's live view: the same screen.
 */
public class MstarVideoActivity extends HiVideoActivity {
}
