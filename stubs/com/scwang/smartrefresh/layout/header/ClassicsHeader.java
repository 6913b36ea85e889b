// Stand-in for SmartRefreshLayout's ClassicsHeader, which no package registry serves.
// A plain header row with a spinner and a status text.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends LinearLayout {
    public static final String TEXT_PULLING = "Pull down to refresh";
    public static final String TEXT_RELEASE = "Release to refresh";
    public static final String TEXT_REFRESHING = "Refreshing...";

    private final ProgressBar spinner;
    private final TextView title;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (20 * density);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (8 * density);
        addView(spinner, lp);
        title = new TextView(context);
        title.setText(TEXT_PULLING);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ClassicsHeader a(SpinnerStyle style) {
        if (style != null) {
            spinnerStyle = style;
        }
        return this;
    }

    /** Background colour of the header, as a colour resource id. */
    public ClassicsHeader d(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /** Text colour of the header, as a colour resource id. */
    public ClassicsHeader e(int colorRes) {
        title.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    /** Shows the state the layout is in: pulling, past the threshold, or refreshing. */
    public void onStateChanged(boolean pastThreshold, boolean refreshing) {
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        title.setText(refreshing ? TEXT_REFRESHING : pastThreshold ? TEXT_RELEASE : TEXT_PULLING);
    }
}
