package cn.com.library.util;

import android.content.Context;

/**
 * Reads the app's resources from anywhere, once the application has handed in its context.
 */
public class ResourceUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
