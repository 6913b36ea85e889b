/*
 * Builds confirm prompts, with an optional cancel button, from string resource ids. A dialog comes
 * from create, and is then passed to one of the show methods. Each show method fills in and shows
 * the dialog it is given, while labels and colours come from this instance's context. Each button
 * click runs the matching listener.
 */
package cn.com.jalnenor.azdome.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.com.jalnenor.azdome.R;

/**
 * A prompt with a title, a message and a confirm button, with or without a cancel button.
 */
public class WaitDialog extends AlertDialog {

    /**
     * Called when the user turns the prompt down.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Called when the user confirms the prompt.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    private WaitDialog(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static WaitDialog create(Context context) {
        return new WaitDialog(context);
    }

    /**
     * Adds the cancel button to the given dialog, then hands off to showConfirm, which sets the
     * rest and shows it. onCancel is called when that button is clicked, so it must not be null.
     */
    public void showDialog(WaitDialog dialog, boolean cancelable, int titleRes, int messageRes,
                           DismissListener onCancel, ConfirmListener onConfirm) {
        dialog.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.album_cancel),
                (DialogInterface d, int which) -> onCancel.onDismiss());
        showConfirm(dialog, cancelable, titleRes, messageRes, onConfirm);
    }

    public void showWithCancel(WaitDialog dialog, boolean cancelable, int titleRes, int messageRes, int cancelColorRes,
                               DismissListener onCancel, ConfirmListener onConfirm) {
        showDialog(dialog, cancelable, titleRes, messageRes, onCancel, onConfirm);
        // This runs after showDialog has shown the dialog, because AlertDialog makes its buttons
        // only when it is first shown, so getButton would give null before then.
        dialog.getButton(BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(cancelColorRes));
    }

    /**
     * Also the last step of showDialog. cancelable decides whether back or a tap outside closes
     * the dialog without calling either listener.
     */
    public void showConfirm(WaitDialog dialog, boolean cancelable, int titleRes, int messageRes, ConfirmListener onConfirm) {
        dialog.setCancelable(cancelable);
        dialog.setTitle(titleRes);
        dialog.setMessage(getContext().getString(messageRes));
        dialog.setButton(BUTTON_POSITIVE, getContext().getString(R.string.dash_confirm),
                (DialogInterface d, int which) -> onConfirm.onConfirm());
        dialog.show();
    }
}
