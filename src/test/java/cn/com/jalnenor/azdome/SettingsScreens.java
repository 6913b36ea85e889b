/*
 * JUnit rule that drives the camera screens through taps and Robolectric-built activities. open
 * clears cached camera state, starts the link screen, taps a camera kind, waits for a Nova live
 * view to load its data, and taps Settings. next and start record each controller they build in
 * started, and leave or the rule's after destroys them. row and value read a settings screen by
 * walking its view tree for a setting_name text.
 */
package cn.com.jalnenor.azdome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.device.nova.NovaDeviceState;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraLinkActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraSettingsActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.NovaVideoActivity;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reaches a camera kind's settings as the user does (the kind's link, its live view, Settings),
 * and destroys the screens it started when the test ends.
 */
public class SettingsScreens extends ExternalResource {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * The four statics are cleared so the wait below cannot pass on values left over from an
     * earlier test. link is the view id of the camera kind on the link screen.
     */
    public CameraSettingsActivity open(int link) {
        AppConstants.novaLoggedIn = false;
        DashCamApplication.novaSettingMenus = null;
        NovaDeviceState.sdCardText = null;
        AppConstants.CameraInfo.about = null;
        Activity live = next(start(new Intent(RuntimeEnvironment.getApplication(), CameraLinkActivity.class)), link);
        // Only a Nova live view is waited on, until its menus, card text and about info are all
        // set.
        if (live instanceof NovaVideoActivity) {
            waitFor(() -> DashCamApplication.novaSettingMenus != null && NovaDeviceState.sdCardText != null
                    && AppConstants.CameraInfo.about != null);
        }
        return next(live, R.id.live_settings);
    }

    /** Taps the view and starts the screen that the tap opened. */
    public <T extends Activity> T next(Activity from, int id) {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns. If the tap started nothing, the
        // intent is null and start fails on it.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component; the class is loaded by that name and run through
            // setup. A class that cannot be found fails the test as an AssertionError.
            ActivityController<T> controller = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves the screen at once, as Back does: it is destroyed. */
    public void leave(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                // Returning right after the removal keeps the loop from going on over a changed
                // list, which would throw ConcurrentModificationException. An activity that is not
                // in the list is left alone.
                started.remove(controller);
                controller.destroy();
                return;
            }
        }
    }

    @Override
    protected void after() {
        // Destroys, in start order, every screen that leave did not.
        for (ActivityController<?> controller : started) controller.destroy();
    }

    /** The settings row that shows this name, or null. */
    public static View row(View view, String name) {
        // Searches depth first, children in order, and the first match wins. The match is the name
        // TextView, and its parent is returned as the row.
        if (view.getId() == R.id.setting_name && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), name);
                if (row != null) return row;
            }
        }
        return null;
    }

    public static String value(View root, String name) {
        View row = row(root, name);
        // Null when no row matches; a matching row must hold a setting_value TextView, or this
        // throws.
        return row == null ? null : ((TextView) row.findViewById(R.id.setting_value)).getText().toString();
    }
}
