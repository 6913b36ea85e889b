/*
 * Adapts a WaitDialog to its own DismissListener interface: the factory wraps one dialog, and each
 * onDismiss callback dismisses that same dialog.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.mstar;

import cn.com.jalnenor.azdome.ui.widgets.WaitDialog;

final class DialogDismissListener implements WaitDialog.DismissListener {
    private final WaitDialog dialog;

    private DialogDismissListener(WaitDialog dialog) {
        this.dialog = dialog;
    }

    static WaitDialog.DismissListener of(final WaitDialog dialog) {
        return new DialogDismissListener(dialog);
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }
}
