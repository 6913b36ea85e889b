// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no package registry
// serves. A FrameLayout whose content can be pulled down to ask its listener for a refresh.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends FrameLayout implements j {
    /** Content moves this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.6f;
    /** Finger travel, in dp, past which letting go starts a refresh. */
    private static final int TRIGGER_DP = 80;
    private static final int HEADER_DP = 60;

    private final int touchSlop;
    private final float triggerDistance;
    private final int headerHeight;

    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private d listener;
    private ClassicsHeader header;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * density;
        headerHeight = (int) (HEADER_DP * density);
    }

    /**
     * The success flag is ignored here, whereas SmartRefreshLayout passes it on to its header,
     * which shows a finished or failed state before closing.
     */
    @Override
    public j k(boolean success) {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
        return this;
    }

    @Override
    public j b(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        if (newHeader != null) {
            addView(newHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            applyOffset(offset, false);
        }
        return this;
    }

    @Override
    public j b(d refreshListener) {
        listener = refreshListener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                // Claim the gesture so the rest of it reaches this layout.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing && dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    cancelAnimation();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    applyOffset(Math.max(0f, dy) * DRAG_RATE, dy >= triggerDistance);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dy = ev.getY() - downY;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= triggerDistance) {
                        startRefresh();
                    } else {
                        animateTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(headerHeight);
        if (listener != null) {
            listener.a(this);
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.getVisibility() == VISIBLE && canScrollUp(child)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void applyOffset(float newOffset, boolean pastTrigger) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                child.setTranslationY(newOffset);
            }
        }
        if (header != null) {
            header.setVisibility(newOffset > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(header.getSpinnerStyle() == SpinnerStyle.FixedBehind
                    ? 0 : newOffset - headerHeight);
            header.onStateChanged(pastTrigger, refreshing);
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
