// Stand-in for the Kongzue DialogV3 wait dialog (com.kongzue.dialog.v3, obfuscated name "d"),
// which no package registry serves. Only the two calls this app makes: show a wait dialog, hide it.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

public final class d {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog current;

    private d() {
    }

    /** Shows a non-cancelable wait dialog with a spinner and the given message; replaces any open one. */
    public static void b(final AppCompatActivity activity, final int messageRes) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissCurrent();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ProgressBar spinner = new ProgressBar(activity);
                spinner.setIndeterminate(true);
                int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
                spinner.setPadding(pad, pad, pad, pad);
                Dialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(messageRes)
                        .setView(spinner)
                        .setCancelable(false)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                current = dialog;
                dialog.show();
            }
        });
    }

    /** Dismisses the wait dialog shown by {@link #b}, if any. Safe from any thread. */
    public static void g() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissCurrent();
            }
        });
    }

    private static void dismissCurrent() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone; nothing left to dismiss.
            }
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
