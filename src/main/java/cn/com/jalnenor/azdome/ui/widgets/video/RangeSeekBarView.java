/*
 * Maps times in milliseconds to pixels and back across the view's width, less thumbSpacing at each
 * side. The selected range is drawn as a lit band between two white handles, and the areas outside
 * it are dimmed. A press near a handle picks that handle, and drags move it while keeping the
 * range at least minShootTime long and inside the absolute bounds. Changes go to the listener on
 * press and release, and during drags only when notifyWhileDragging is set.
 */
package cn.com.jalnenor.azdome.ui.widgets.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import cn.com.jalnenor.azdome.util.video.ShareHelper;

/**
 * Two handles over the thumbnail strip that pick a range, in milliseconds, of the window the strip
 * shows; the range keeps at least the minimum shoot time. Draws the range's times in the video.
 */
public class RangeSeekBarView extends View {
    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(RangeSeekBarView rangeSeekBarView, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    /**
     * The absolute bounds are fixed at construction and set the scale used by toX and toValue;
     * they must differ, as both divide by their difference.
     */
    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long startTime;
    private long endTime;
    /**
     * minShootTime is zero until set, so the handles can meet until then.
     */
    private long minShootTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle width, 12dp, also sets the border thickness and the touch slop.
     */
    private final float thumbWidth;

    public RangeSeekBarView(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        paint.setTextSize(11 * density);
    }

    public void setSelectedMinValue(long value) {
        selectedMinValue = value;
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = value;
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /** The range's times in the whole video, for the labels. */
    public void setStartEndTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: width 1000, thumbSpacing 100 and bounds 0..20000 give 100 + 5000 * 800 / 20000 =
     * 300 for the value 5000.
     */
    private float toX(long value) {
        return ShareHelper.thumbSpacing + (value - absoluteMinValue) * (getWidth() - 2f * ShareHelper.thumbSpacing)
                / (absoluteMaxValue - absoluteMinValue);
    }

    /**
     * This is the inverse of toX; with the same numbers, x 300 gives 200 * 20000 / 800 = 5000,
     * with the fraction cut off.
     */
    private long toValue(float x) {
        return absoluteMinValue + (long) ((x - ShareHelper.thumbSpacing) * (absoluteMaxValue - absoluteMinValue)
                / (getWidth() - 2f * ShareHelper.thumbSpacing));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes exactly the sizes the parent offers, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dimming covers everything outside the handles, including the thumbSpacing margins.
        float left = toX(selectedMinValue);
        float right = toX(selectedMaxValue);
        float height = getHeight();
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, height, paint);
        canvas.drawRect(right, 0, getWidth(), height, paint);
        paint.setColor(Color.WHITE);
        // The handles are drawn outside the range: the left one ends at the min edge, and the
        // right one starts at the max edge.
        canvas.drawRect(left - thumbWidth, 0, left, height, paint);
        canvas.drawRect(right, 0, right + thumbWidth, height, paint);
        // The top and bottom borders are a quarter of a handle width thick.
        canvas.drawRect(left, 0, right, thumbWidth / 4, paint);
        canvas.drawRect(left, height - thumbWidth / 4, right, height, paint);
        // The labels sit on a baseline one text size below the top. The end label is right-aligned
        // to the max edge by subtracting its measured width.
        canvas.drawText(seconds(startTime), left, paint.getTextSize(), paint);
        String end = seconds(endTime);
        canvas.drawText(end, right - paint.measureText(end), paint.getTextSize(), paint);
    }

    private static String seconds(long millis) {
        return String.format(Locale.US, "%.1fs", millis / 1000f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press within two handle widths counts as a hit. The MIN handle is tested
                // first, so it wins when both handles are that close.
                if (Math.abs(x - toX(selectedMinValue)) <= 2 * thumbWidth) {
                    pressedThumb = Thumb.MIN;
                } else if (Math.abs(x - toX(selectedMaxValue)) <= 2 * thumbWidth) {
                    pressedThumb = Thumb.MAX;
                } else {
                    // Returning false lets touches away from the handles reach the views
                    // underneath, such as the scrolling strip.
                    return false;
                }
                notifyChange(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == Thumb.MIN) {
                    // Clamps the min value between the lower bound and max minus minShootTime.
                    // Example: max 15000 and minShootTime 3000 give 12000 for a drag to 14000.
                    selectedMinValue = Math.max(absoluteMinValue, Math.min(toValue(x), selectedMaxValue - minShootTime));
                } else {
                    // This mirrors the MIN case: the max value stays between min plus minShootTime
                    // and the upper bound.
                    selectedMaxValue = Math.min(absoluteMaxValue, Math.max(toValue(x), selectedMinValue + minShootTime));
                }
                invalidate();
                if (notifyWhileDragging) notifyChange(MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is reported as ACTION_UP, so the listener sees one end-of-drag action.
                notifyChange(MotionEvent.ACTION_UP);
                break;
        }
        return true;
    }

    private void notifyChange(int action) {
        // A listener must be set before any touch, since every notice calls it.
        listener.onRangeChanged(this, selectedMinValue, selectedMaxValue, action, pressedThumb == Thumb.MIN, pressedThumb);
    }
}
