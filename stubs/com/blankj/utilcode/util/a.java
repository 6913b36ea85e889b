// Stand-in for blankj utilcode's keyboard helper (obfuscated name "a"); the served utilcodex needs
// AndroidX, which this app does not use. Only the call this app makes: hide the soft keyboard.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class a {
    private a() {
    }

    /** Hides the soft keyboard shown for the activity's window. */
    public static void a(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
