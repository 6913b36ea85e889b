/*
 * Exercises the Nova settings screen against the camera's custom cmd replies. A test sends list
 * choices, the time, a card format, and wifi details, then checks each value through holds().
 * Other tests cover the free-space text when the domestic flag is set, and settings being refused
 * until the menus are loaded. The last two post a camera notice on bus event 9002 and follow the
 * dialog it raises to the next screen.
 */
package cn.com.jalnenor.azdome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import camera.CameraStandIn;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraLinkActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraSettingsActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.NovaVideoActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.nova.NovaWifiActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.NovaSettinglistActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveNovaActivity;
import cn.com.jalnenor.azdome.util.FormatUtil;
import cn.com.library.rxbus.RxBus;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static cn.com.jalnenor.azdome.SettingsScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NovaSettingsTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the camera now holds this text for the cmd. */
    private boolean holds(int cmd, String text) {
        // The match stops before the closing quote, so holds(3005, date) passes when the stored
        // value starts with the current date. IOException is wrapped so the check can run inside
        // waitFor.
        try {
            return card.call("/?custom=1&cmd=" + cmd).contains("\"value\":\"" + text);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sendsAChoiceSyncsTheTimeFormatsTheCardAndSetsTheWifi() throws Exception {
        File video = card.sdFile("CARDV/MOVIE/2026_1216_101530_F.MP4");
        CameraSettingsActivity settings = screens.open(R.id.link_nova);
        TextView free = settings.findViewById(R.id.nova_sd_get);
        // Free space is 32 GiB (32L << 30 = 34359738368 bytes) minus the one video on the card,
        // formatted by FormatUtil.formatSize.
        assertEquals(FormatUtil.formatSize((32L << 30) - video.length()), free.getText().toString());
        assertEquals("STANDIN_V1.0", ((TextView) settings.findViewById(R.id.nova_get_about)).getText().toString());

        // The row is found by its label. Item 2 in its list leaves the camera holding "2" for cmd
        // 2003.
        tap(row(settings.findViewById(R.id.settings_container), "Loop recording"));
        NovaSettinglistActivity options = screens.start(shadowOf(settings).getNextStartedActivity());
        shadowOf((ListView) options.findViewById(R.id.setting_list)).performItemClick(2);
        waitFor(options::isFinishing);
        assertTrue(holds(2003, "2"));

        String done = settings.getString(R.string.note_settings_done);
        tap(settings.findViewById(R.id.nova_setting_time));
        // Both the done toast and a cmd 3005 value starting with today's date are needed, because
        // the toast alone could come before the camera stores it.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()) && holds(3005, FormatUtil.currentDate()));

        ShadowToast.reset();
        // An entry is added to the static videoFiles so the format visibly empties it. The format
        // also deletes the card file and brings free space back to the full "32.00 GB".
        DashCamApplication.videoFiles.add(new CamFileBean.FileBean());
        tap(settings.findViewById(R.id.nova_delsd_all));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "32.00 GB".equals(free.getText().toString()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(DashCamApplication.videoFiles.isEmpty());
        assertFalse(video.exists());

        tap(settings.findViewById(R.id.nova_setting_wifi));
        NovaWifiActivity wifi = screens.start(shadowOf(settings).getNextStartedActivity());
        ((EditText) wifi.findViewById(R.id.wifi_name)).setText("MyCam");
        ((EditText) wifi.findViewById(R.id.wifi_password)).setText("12345678");
        tap(wifi.findViewById(R.id.ijk_settings));
        waitFor(wifi::isFinishing);
        // The wifi name goes to cmd 3003 and the password to cmd 3004.
        assertTrue(holds(3003, "MyCam") && holds(3004, "12345678"));

        card.camera.stop();
        tap(settings.findViewById(R.id.nova_delsd_all));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // With the camera stopped, the loading dialog is taken right after confirming. Once it
        // hides, the failure toast is expected instead of done.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(settings.getString(R.string.album_del_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDomesticPageShowsTheFreeSpaceTheLiveViewRead() {
        // isDomestic is static, so the finally block resets it for later tests. With sdCardText
        // cleared, the page still shows "32.00 GB".
        AppConstants.isDomestic = true;
        LiveNovaActivity.sdCardText = null;
        try {
            CameraSettingsActivity settings = screens.open(R.id.link_nova);
            assertEquals("32.00 GB", ((TextView) settings.findViewById(R.id.nova_sd_get)).getText().toString());
        } finally {
            AppConstants.isDomestic = false;
        }
    }

    @Test
    public void settingsWaitForTheMenusAndAskForThemAgain() throws Exception {
        // With no camera and novaSettingMenus cleared, the settings button only toasts and starts
        // nothing.
        card.camera.stop();
        DashCamApplication.novaSettingMenus = null;
        NovaVideoActivity live = screens.next(screens.start(new Intent(RuntimeEnvironment.getApplication(), CameraLinkActivity.class)), R.id.link_nova);
        tap(live.findViewById(R.id.live_settings));
        assertFalse(live.isFinishing());
        assertEquals(live.getString(R.string.dash_hi_setting_response), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(live).getNextStartedActivity());

        // A new camera is started on the same folder root and the camera.port system property. The
        // first tap then requests the menus. Only a tap after they are loaded opens
        // CameraSettingsActivity.
        card.camera = new CameraStandIn(card.folder.getRoot(), Integer.getInteger("camera.port"));
        card.camera.start();
        tap(live.findViewById(R.id.live_settings));
        waitFor(() -> DashCamApplication.novaSettingMenus != null);
        tap(live.findViewById(R.id.live_settings));
        assertEquals(CameraSettingsActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent confirm(CameraSettingsActivity settings, int status) {
        // Posts a notice with cmd 3020 and the given status, confirms the dialog it raises, and
        // returns the intent started as the page finishes. Status 1 leads to NovaVideoActivity
        // with novaLiveUrl, and status 8 leads to MainActivity.
        RxBus.getInstance().post(9002, "{\"cmd\":\"3020\",\"status\":" + status + "}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void theCamerasReadyNoticeAsksToStartTheLiveView() {
        Intent live = confirm(screens.open(R.id.link_nova), 1);
        assertEquals(NovaVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(AppConstants.novaLiveUrl, live.getStringExtra("arg_key_file_browse_url"));
    }

    @Test
    public void theCamerasRearCameraNoticeAsksToGoToTheMainScreen() {
        Intent main = confirm(screens.open(R.id.link_nova), 8);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
