/*
 * Tests the licence plate editor on its own. It is opened with a current value in an intent extra.
 * The tests check the length counter, input filtering, saving to the camera's CAR_NUM, and the
 * result handed back on save or back.
 */
package cn.com.jalnenor.azdome;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.com.jalnenor.azdome.ui.activity.cam.hi.NewHiLicensePlateActivity;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicencePlateTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();

    /**
     * The current plate goes in through the "arg_key_hi_setting_value" extra. setup drives the
     * activity to the resumed state.
     */
    private NewHiLicensePlateActivity open(String value) {
        Intent intent = new Intent().putExtra("arg_key_hi_setting_value", value);
        return Robolectric.buildActivity(NewHiLicensePlateActivity.class, intent).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesThePlateOnTheCameraAndReturnsIt() throws Exception {
        NewHiLicensePlateActivity plate = open("AB123");
        EditText input = plate.findViewById(R.id.input_edit);
        TextView counter = plate.findViewById(R.id.edit_text);
        assertEquals("AB123", input.getText().toString());
        // The counter shows typed length over 10, so "AB123" gives "5/10".
        assertEquals("5/10", counter.getText().toString());

        input.setText("CD456");
        tap(plate, R.id.ijk_settings);
        waitFor(plate::isFinishing);
        // Saving finishes with result code 1, the typed text in "arg_key_hi_setting_result", and
        // the camera holding the same text.
        assertEquals(1, shadowOf(plate).getResultCode());
        assertEquals("CD456", shadowOf(plate).getResultIntent().getStringExtra("arg_key_hi_setting_result"));
        assertEquals("var value=\"CD456\";\n", card.call("/cgi-bin/hisnet/getcommparam.cgi?-type=CAR_NUM"));
    }

    @Test
    public void refusesSpecialCharactersAndMoreThanTenAndBackKeepsTheConfirmedValue() {
        NewHiLicensePlateActivity plate = open("AB123");
        EditText input = plate.findViewById(R.id.input_edit);
        TextView counter = plate.findViewById(R.id.edit_text);

        input.setText("AB#1");
        // Text containing a special character is rejected whole, leaving the field empty rather
        // than dropping only the '#'.
        assertEquals("", input.getText().toString());

        // Eleven characters are accepted into the field. The counter then reads "11/10" in the
        // ic_editt_bar colour, and saving sets an error and keeps the page open.
        input.setText("ABCDEFGHIJK");
        assertEquals("11/10", counter.getText().toString());
        assertEquals(plate.getResources().getColor(R.color.ic_editt_bar), counter.getCurrentTextColor());
        tap(plate, R.id.ijk_settings);
        assertNotNull(input.getError());
        assertFalse(plate.isFinishing());

        // Back returns the value the page was opened with, not the over-long text still in the
        // field.
        tap(plate, R.id.ijk_back);
        assertEquals("AB123", shadowOf(plate).getResultIntent().getStringExtra("arg_key_hi_setting_result"));
    }
}
