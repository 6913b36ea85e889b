/*
 * Builds a padded row of a spinner and a text in code and shows it in an AlertDialog. The dialog
 * is kept in one static field so that any caller can later close it.
 */
package cn.com.library.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One wait dialog for the whole app: a spinner and a message, shown over the given screen until
 * dismiss.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Activity activity) {
        show(activity, null, true);
    }

    public static void show(Context context, String message, boolean cancelable) {
        // Closes any dialog still showing, so the field never loses track of one.
        dismiss();
        LinearLayout content = new LinearLayout(context);
        // 16 dp in pixels, e.g. density 2.0 gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        dialog = new AlertDialog.Builder(context).setView(content).setCancelable(cancelable).create();
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its screen is already gone
            }
            // Cleared even when dismissing threw, so a later dismiss does nothing.
            dialog = null;
        }
    }
}
