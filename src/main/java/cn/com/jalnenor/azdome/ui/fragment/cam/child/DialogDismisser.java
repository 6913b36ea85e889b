/*
 * Lets a WaitDialog close itself: wrap pairs a listener with one dialog, and onDismiss calls that
 * dialog's dismiss.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child;

import cn.com.jalnenor.azdome.ui.widgets.WaitDialog;

final class DialogDismisser implements WaitDialog.DismissListener {
    private final WaitDialog dialog;

    private DialogDismisser(WaitDialog dialog) {
        this.dialog = dialog;
    }

    static WaitDialog.DismissListener wrap(WaitDialog dialog) {
        return new DialogDismisser(dialog);
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }
}
