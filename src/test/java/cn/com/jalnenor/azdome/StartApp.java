/*
 * Puts one video and one photo on the card, builds MainActivity, prints the texts it shows, and
 * checks that the camera tab and connect texts are among them.
 */
package cn.com.jalnenor.azdome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalnenor.azdome.ui.activity.MainActivity;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: the camera stand-in on a sample card, and the launcher screen under
 * Robolectric; prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();

    @Test
    public void start() throws Exception {
        card.sdFile("norm/2026_12_16_101530_01.MP4");
        card.sdFile("photo/2026_12_16_101600_01.JPG");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder screen = new StringBuilder();
        print(main.getWindow().getDecorView(), screen);
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":\n" + screen);
        assertTrue(screen.toString().contains(main.getString(R.string.main_tab_camera)));
        assertTrue(screen.toString().contains(main.getString(R.string.main_connect)));
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree, empty texts are left out, and each text gets its own bracketed line.
     */
    private static void print(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
