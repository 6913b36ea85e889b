/*
 * Opens the Hi camera settings screen through the SettingsScreens rule, on a tall h1200dp screen.
 * It checks that the static model code picks the settings fragment. The first test also reads
 * shown values, sends a list choice, and round-trips the licence plate page, confirming each
 * change through the camera's getcommparam replies.
 */
package cn.com.jalnenor.azdome;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraSettingsActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.hi.NewHiLicensePlateActivity;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63SKAPSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.NewHiSettingsFragment;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static cn.com.jalnenor.azdome.SettingsScreens.row;
import static cn.com.jalnenor.azdome.SettingsScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HiSettingsTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    @Rule
    public SettingsScreens screens = new SettingsScreens();

    @Test
    public void showsTheModelsPageInWordsSendsAChoiceAndTakesThePlateBack() throws Exception {
        // modelCode and modelName are static. With these values the container is expected to hold
        // GS63SKAPSettingsFragment.
        AppConstants.modelCode = "GS63S";
        AppConstants.modelName = "GS63S-KAPKAM";
        // The record type is seeded before the screen opens, so the page reads it from the camera
        // on load.
        card.call("/cgi-bin/hisnet/setcommparam.cgi?-type=RECORD_TYPE&-value=normal");
        CameraSettingsActivity settings = screens.open(R.id.link_hi);
        // The loading dialog is captured right after opening; once it hides, the first reads are
        // done.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // Opening the page sets APP_SET_PAGE to "1"; LeaveSettingsTest checks that leaving sets it
        // back to "0".
        assertEquals("var value=\"1\";\n", card.call("/cgi-bin/hisnet/getcommparam.cgi?-type=APP_SET_PAGE"));
        assertEquals(GS63SKAPSettingsFragment.class,
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_container).getClass());

        View page = settings.findViewById(R.id.settings_container);
        String gSensor = settings.getString(R.string.settings_g_sensor_sensitivity);
        // Rows fill in asynchronously, so the test waits for the g-sensor row to exist before
        // reading values.
        waitFor(() -> row(page, gSensor) != null);
        assertEquals(settings.getString(R.string.settings_sen_low), value(page, gSensor));
        assertEquals("0.2 s", value(page, settings.getString(R.string.settings_time_lapse)));
        assertEquals(settings.getString(R.string.note_normal), value(page, settings.getString(R.string.hi_setting_bean_record_type)));

        row(page, gSensor).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The low setting is shown at checked position 1. Clicking item 3 makes the camera hold
        // HIGH and the row show the high text.
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        shadowOf(choice.getListView()).performItemClick(3);
        String high = settings.getString(R.string.settings_sen_high);
        waitFor(() -> high.equals(value(page, gSensor)));
        assertEquals("var value=\"HIGH\";\n", card.call("/cgi-bin/hisnet/getcommparam.cgi?-type=GSR_SENSITIVITY"));

        String plateName = settings.getString(R.string.settings_licence_car);
        row(page, plateName).performClick();
        ShadowLooper.idleMainLooper();
        // The request intent is kept by peeking, so it can be matched in receiveResult after the
        // plate activity finishes.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        NewHiLicensePlateActivity plate = screens.start(shadowOf(settings).getNextStartedActivity());
        ((EditText) plate.findViewById(R.id.input_edit)).setText("AB123");
        plate.findViewById(R.id.ijk_settings).performClick();
        waitFor(plate::isFinishing);
        // Robolectric does not pass an activity result back between separately built activities,
        // so the plate's result code and intent are handed to the settings activity here.
        shadowOf(settings).receiveResult(request, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
        waitFor(() -> "AB123".equals(value(page, plateName)));
    }

    @Test
    public void aModelWithoutItsOwnPageGetsTheNewPage() {
        // A null model code has no page of its own and falls back to NewHiSettingsFragment without
        // closing the screen.
        AppConstants.modelCode = null;
        CameraSettingsActivity settings = screens.open(R.id.link_hi);
        assertEquals(NewHiSettingsFragment.class,
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_container).getClass());
        assertFalse(settings.isFinishing());
    }
}
