/*
 * Checks where each settings page goes when the user leaves it, by back key or by the back button,
 * and what it tells the camera on the way out. The "Domestic" preference set by domestic() chooses
 * between the Hi and Nova live activities that are started. leave() returns the intent started as
 * the page finishes.
 */
package cn.com.jalnenor.azdome;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraSettingsActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.HiVideoActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.MstarVideoActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveHiActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveNovaActivity;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveSettingsTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    /**
     * onKeyDown must return true, meaning the page consumes the back key itself. Both paths wait
     * until the activity is finishing before taking the started intent.
     */
    private static Intent leave(CameraSettingsActivity settings, boolean backKey) {
        if (backKey) {
            assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        } else {
            settings.findViewById(R.id.ijk_back).performClick();
        }
        waitFor(settings::isFinishing);
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void domestic(int value) {
        // commit writes the preference synchronously, so the next settings page opened reads the
        // new value. In these tests, 1 leads to LiveHiActivity and 2 to LiveNovaActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Domestic", value).commit();
    }

    @Test
    public void hiStartsRecordingAndLeavesTheSettingsPageWhetherOrNotTheCameraAnswers() throws Exception {
        CameraSettingsActivity settings = screens.open(R.id.link_hi);
        // The test waits until the camera reports the page flag as set. This makes the later "0"
        // proof that leaving reset it.
        waitFor(() -> call("/cgi-bin/hisnet/getcommparam.cgi?-type=APP_SET_PAGE").contains("1"));
        Intent live = leave(settings, true);
        assertEquals(HiVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtsp://192.168.0.1:554/livestream/5", live.getStringExtra("arg_key_file_browse_url"));
        assertEquals("var value=\"0\";\n", card.call("/cgi-bin/hisnet/getcommparam.cgi?-type=APP_SET_PAGE"));

        domestic(1);
        settings = screens.open(R.id.link_hi);
        // The camera is stopped after the page opens; leaving still opens the live view with the
        // same stream extra.
        card.camera.stop();
        live = leave(settings, false);
        assertEquals(LiveHiActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtsp://192.168.0.1:554/livestream/5", live.getStringExtra("arg_key_file_browse_url"));
    }

    @Test
    public void novaLogsInOnceAndMstarFollowsTheFlavour() throws Exception {
        // With the preference at 2, leaving the Nova page logs in once. It sets
        // AppConstants.novaLoggedIn, and the camera then holds "1" for cmd 3001.
        domestic(2);
        CameraSettingsActivity settings = screens.open(R.id.link_nova);
        Intent live = leave(settings, true);
        assertEquals(LiveNovaActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://192.168.1.254:8192", live.getStringExtra("arg_key_file_browse_url"));
        assertTrue(AppConstants.novaLoggedIn);
        assertTrue(card.call("/?custom=1&cmd=3001").contains("\"value\":\"1\""));

        // The preference still holds 2 here, yet the Mstar page leads to MstarVideoActivity with
        // its own stream extra.
        settings = screens.open(R.id.link_mstar);
        live = leave(settings, false);
        assertEquals(MstarVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtsp://203.0.113.1/liveRTSP/v1", live.getStringExtra("arg_key_file_browse_url"));
    }

    /**
     * Wraps the checked IOException as an AssertionError so the call can sit inside the lambda
     * passed to waitFor.
     */
    private String call(String path) {
        try {
            return card.call(path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
