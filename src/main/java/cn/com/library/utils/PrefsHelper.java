package cn.com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored preferences; with useDefault the app's default preference file, else its own.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, boolean useDefault) {
        prefs = useDefault ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences("dashcam_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
