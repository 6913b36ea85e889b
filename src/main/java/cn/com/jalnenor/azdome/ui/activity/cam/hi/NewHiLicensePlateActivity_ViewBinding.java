/*
 * Connects NewHiLicensePlateActivity's views and click handlers to its layout. The constructor
 * looks up the two required text views and stores them in the activity's fields. It also sends
 * clicks on the settings and back views to onViewClicked. unbind undoes both, and it can run only
 * once.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.hi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.jalnenor.azdome.R;

public class NewHiLicensePlateActivity_ViewBinding implements Unbinder {
    private NewHiLicensePlateActivity target;

    private View viewSettings;
    private View viewBack;

    @UiThread
    public NewHiLicensePlateActivity_ViewBinding(final NewHiLicensePlateActivity target, View source) {
        this.target = target;

        View view;
        target.input_edit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'input_edit'", EditText.class);
        target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ijk_settings, "method 'onViewClicked'");
        viewSettings = view;
        // The debouncing listener drops a second click that comes right after the first, so a
        // double tap does not send the setting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ijk_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewHiLicensePlateActivity target = this.target;
        // Clearing target first makes a second unbind call fail with an exception instead of
        // running the cleanup again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.input_edit = null;
        target.edit_text = null;

        // Removing the listeners stops the views from holding a reference to the activity after
        // unbind.
        viewSettings.setOnClickListener(null);
        viewSettings = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
