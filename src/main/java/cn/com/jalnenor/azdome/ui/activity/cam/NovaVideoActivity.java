package cn.com.jalnenor.azdome.ui.activity.cam;

/**
 * The Nova camera's live view: the same screen.
 */
public class NovaVideoActivity extends HiVideoActivity {
}
