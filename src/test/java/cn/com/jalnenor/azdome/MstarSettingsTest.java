/*
 * Exercises the Mstar settings screen against the camera's Config.cgi menu. List rows open
 * MstarSettinglistActivity, where a click sends the value and finishes. The SSID page saves a new
 * wifi name. Formatting the card is confirmed in a dialog and must finish even if the user leaves
 * first. Every change is checked by reading Camera.Menu.* back from the camera.
 */
package cn.com.jalnenor.azdome;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.jalnenor.azdome.ui.activity.cam.CameraSettingsActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.MstarSSIDActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.MstarSettinglistActivity;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MstarSettingsTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    private static void tap(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row until the list it opens gets the camera's current value, once the menu is read. */
    private static Intent listOf(CameraSettingsActivity settings, int row) {
        // The lambda cannot assign a local, so a one-element array carries the intent out. Each
        // poll taps the row again and takes the next started intent. The test is done once that
        // intent carries "arg_key_mstar_setting_position", which happens only after the menu has
        // been read.
        Intent[] list = new Intent[1];
        waitFor(() -> {
            tap(settings.findViewById(row));
            list[0] = shadowOf(settings).getNextStartedActivity();
            return list[0].getStringExtra("arg_key_mstar_setting_position") != null;
        });
        return list[0];
    }

    private static void choose(MstarSettinglistActivity list, int position) {
        // Clicking a list item sends that choice to the camera; waiting for the list to finish
        // means the send has been made.
        shadowOf((ListView) list.findViewById(R.id.setting_list)).performItemClick(position);
        waitFor(list::isFinishing);
    }

    @Test
    public void setsResolutionExposureAndWifiNameAndFormatsTheCard() throws Exception {
        File video = card.sdFile("DCIM/Movie/FILE0001.MOV");
        // The EV value is seeded before opening. The exposure list then shows it checked at
        // position 4, and choosing position 1 leaves EVN133 in the menu.
        card.call("/cgi-bin/Config.cgi?action=set&property=EV&value=EVP067");
        CameraSettingsActivity settings = screens.open(R.id.link_mstar);

        MstarSettinglistActivity exposure = screens.start(listOf(settings, R.id.mstar_exposure_set));
        assertEquals(4, ((ListView) exposure.findViewById(R.id.setting_list)).getCheckedItemPosition());
        choose(exposure, 1);
        MstarSettinglistActivity resolution = screens.start(listOf(settings, R.id.mstar_resolution_set));
        // Resolution starts checked at 0, and choosing position 1 leaves VideoRes at 720P30fps.
        assertEquals(0, ((ListView) resolution.findViewById(R.id.setting_list)).getCheckedItemPosition());
        choose(resolution, 1);
        String menu = card.call("/cgi-bin/Config.cgi?action=get&property=Camera.Menu.*");
        assertTrue(menu.contains("Camera.Menu.EV=EVN133\n") && menu.contains("Camera.Menu.VideoRes=720P30fps\n"));

        // The wifi name typed here is saved on the ijk_settings tap and read back as the SSID
        // line.
        MstarSSIDActivity ssid = screens.next(settings, R.id.mstar_ssid_set);
        ((EditText) ssid.findViewById(R.id.wifi_name)).setText("MyCam");
        tap(ssid.findViewById(R.id.ijk_settings));
        waitFor(ssid::isFinishing);
        assertTrue(card.call("/cgi-bin/Config.cgi?action=get&property=Camera.Menu.*").contains("SSID=MyCam\n"));

        // Confirming the format shows the done toast and removes the video file from the card.
        tap(settings.findViewById(R.id.mstar_format_set));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String done = settings.getString(R.string.note_settings_done);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.exists());

        // the user leaves before the camera answers
        ShadowToast.reset();
        // ShadowToast.reset clears the count, so any toast after leaving comes from this second
        // format. The positive click is not followed by idling, so the page is left before the
        // camera replies.
        tap(settings.findViewById(R.id.mstar_format_set));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.leave(settings);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }
}
