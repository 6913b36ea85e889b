/*
 * Tests the main screen's connect button against the camera that the CameraTestSupport rule
 * answers for. Each test taps a view and waits for asynchronous results with waitFor. It then
 * checks the result in three places: the started intent, the static AppConstants.cameraType, and
 * the camera's own state read back through card.call. setUp resets cameraType and turns wifi on
 * before MainActivity is built, so every test starts with no camera type and wifi available.
 */
package cn.com.jalnenor.azdome;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraLinkActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.HiVideoActivity;
import cn.com.library.rxbus.RxBus;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectHiCameraTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    private MainActivity main;
    private TextView label;

    @Before
    public void setUp() {
        // cameraType is a static field, and the first test leaves it at 1, so it is reset here
        // rather than relying on a fresh value per test.
        AppConstants.cameraType = 0;
        CameraTestSupport.wifi(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        label = main.findViewById(R.id.isonline);
    }

    /**
     * Idling the main looper runs the work that the click posts before the caller asserts
     * anything. Replies from the camera can still arrive later, which is why the tests follow taps
     * with waitFor.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registersSetsRecordModeAndOpensTheLiveView() throws Exception {
        tap(R.id.isonline);
        // peek leaves the intent in the queue, so getNextStartedActivity on the next line still
        // returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(HiVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtsp://192.168.0.1:554/livestream/5", live.getStringExtra("arg_key_file_browse_url"));
        assertEquals(1, AppConstants.cameraType);
        assertEquals(main.getString(R.string.main_connecting), label.getText().toString());
        // the camera now holds this phone's registration: another phone is turned away
        assertEquals("7777", card.call("/cgi-bin/hisnet/command.cgi?-cmd=register&-arg=10.0.0.9"));
    }

    @Test
    public void aCameraInUseOrInUsbModeIsReported() throws Exception {
        // Registering another address first leaves the camera held, so the tap is expected to end
        // in the occupied toast instead of the live view.
        card.call("/cgi-bin/hisnet/command.cgi?-cmd=register&-arg=10.0.0.9");
        tap(R.id.isonline);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.main_occupied), ShadowToast.getTextOfLatestToast());

        // The waitFor compares against the USB text because the occupied toast from the first tap
        // would otherwise already satisfy a non-null check. Neither refusal may change cameraType
        // or start an activity.
        card.call("/cgi-bin/hisnet/setcommparam.cgi?-type=USB_MODE&-value=ON");
        tap(R.id.isonline);
        waitFor(() -> main.getString(R.string.main_usb_mode_now).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppConstants.cameraType);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noCameraOrNoWifiPromptsForTheWifiPicker() {
        // With the camera stopped, the tap gets no answer and falls back to the dialog whose
        // positive button starts the system wifi picker action.
        card.camera.stop();
        tap(R.id.isonline);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(main).getNextStartedActivity().getAction());

        // The first prompt is dismissed so the final assertion can tell a new dialog from the old
        // one. With wifi off, the dialog shows without any waitFor, meaning this path does not
        // wait on the camera.
        prompt.dismiss();
        CameraTestSupport.wifi(false);
        tap(R.id.isonline);
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busEventsSetTheLabelAndCamLinkOpensTheChooser() {
        // Bus event 10006 carries a text flag: "1" gives the connecting label and "0" gives the
        // connect label.
        RxBus.getInstance().post(10006, "1");
        assertEquals(main.getString(R.string.main_connecting), label.getText().toString());
        RxBus.getInstance().post(10006, "0");
        assertEquals(main.getString(R.string.main_connect), label.getText().toString());

        tap(R.id.cam_link);
        assertEquals(CameraLinkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
