/*
 * Shows short or long toasts on the context held by ResourceUtils, so ResourceUtils.init must have
 * run first. The resource-id overloads look up the string and pass it on.
 */
package cn.com.library.utils;

import android.widget.Toast;

import cn.com.library.util.ResourceUtils;

public class ToastUtil {
    public static void show(int resId) {
        show(ResourceUtils.getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        showLong(ResourceUtils.getString(resId));
    }

    public static void showLong(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
