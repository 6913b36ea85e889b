/*
 * Builder that assembles a horizontal bar of icon, message and action text in code, adds it to the
 * activity's content frame at the chosen gravity, and removes it after the duration or when the
 * action is tapped. All values except duration and gravity are resource ids; message, background
 * colour and action must be set, since show resolves each of them. Each call to show adds a new
 * bar. setAction must also supply a listener, which the tap calls after the bar is removed,
 * without a null check.
 */
package cn.com.jalnenor.azdome.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar laid over the bottom (or top) of a screen for a while: an icon, a message and one action,
 * which closes the bar.
 */
public class SnackBarView extends LinearLayout {

    public interface OnActionClickListener {
        void onActionClick();
    }

    /**
     * Private, so bars come only from Builder.show.
     */
    private SnackBarView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        private int icon;
        private int message;
        /**
         * Milliseconds before the bar removes itself; the default 0 removes it almost at once.
         */
        private long duration;
        /**
         * A colour resource id, resolved through ContextCompat.getColor, not a colour value.
         */
        private int backgroundColor;
        private int gravity = Gravity.BOTTOM;
        private int action;
        private OnActionClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAction(int action, OnActionClickListener listener) {
            this.action = action;
            this.listener = listener;
            return this;
        }

        public SnackBarView show() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            SnackBarView bar = new SnackBarView(activity);
            // 12dp in pixels; example: at density 2.0 the padding is 24 pixels on each side.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));
            ImageView image = new ImageView(activity);
            image.setImageResource(icon);
            bar.addView(image);
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(pad, 0, pad, 0);
            // Width 0 with weight 1 gives the message the room left after the icon and the action,
            // pushing the action to the far end.
            bar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView button = new TextView(activity);
            button.setText(action);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(v -> {
                // The timed removal still runs later; it finds the bar gone and removes nothing.
                content.removeView(bar);
                listener.onActionClick();
            });
            bar.addView(button);
            // Added as a child of the content FrameLayout, so it sits over the screen's own views,
            // placed by the gravity.
            content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            bar.postDelayed(() -> content.removeView(bar), duration);
            return bar;
        }
    }
}
