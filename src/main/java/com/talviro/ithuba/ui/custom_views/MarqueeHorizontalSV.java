package com.talviro.ithuba.ui.custom_views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls its first child back and forth between the far left and far right end, jumping every
 * SCROLL_DELAY ms.
 */
public class MarqueeHorizontalSV extends HorizontalScrollView {

    private static final int SCROLL_DELAY = 2000;    // Scroll delay in ms to trigger the left and right directional scrolling


    private boolean isAutoScrolling = false;
    private Handler scrollHandler;
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            View child = getChildAt(0);
            // Maximum scroll offset, never negative. Example: child 500 px, padding 10 + 10, view
            // 300 px gives 220. Being left of the midpoint (110) jumps right, otherwise left.
            int scrollRange = child != null ? Math.max(0, child.getWidth() + getPaddingLeft() + getPaddingRight() - getWidth()) : 0;
            if(getScrollX() < scrollRange/2) {
                fullScroll(FOCUS_RIGHT);
            } else  {
                fullScroll(FOCUS_LEFT);
            }
            // Reposts itself, so the loop runs until the callback is removed.
            scrollHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public MarqueeHorizontalSV(Context context) {
        this(context, null);
    }

    public MarqueeHorizontalSV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeHorizontalSV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSmoothScrollingEnabled(true);
        initAutoScroll();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarqueeHorizontalSV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSmoothScrollingEnabled(true);
        initAutoScroll();
    }

    /**
     * Update the marquee state with the current measured layout
     */
    private void updateMarquee() {
        post(new Runnable() {
            @Override
            public void run() {
                if (canScroll()) {
                // Can scroll within the horizontal layout, start with auto scrolling
                    initAutoScroll();
                    // Must follow initAutoScroll, which only posts while the flag is still false.
                    isAutoScrolling = true;
                } else if (scrollHandler != null){
                // Can't currently scroll, cancel auto scrolling
                    scrollHandler.removeCallbacks(scrollRunnable);
                    isAutoScrolling = false;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already posted the runnable, and the flag is still false, so remove
        // it first to avoid a second queued loop.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        initAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        // Cleared so the next initAutoScroll posts again.
        isAutoScrolling = false;
        super.onDetachedFromWindow();
    }

    /**
     * Creates the Handler once, on the calling thread's Looper, and queues the first scroll unless
     * one is flagged as running.
     */
    private void initAutoScroll() {
        if (scrollHandler == null) {
            scrollHandler = new Handler();
        }

        if (!isAutoScrolling) {
            scrollHandler.postDelayed(scrollRunnable, SCROLL_DELAY);
        }
    }


    /**
     * Determines whether the first child is wider than the space available in this view.
     * @return True when the child plus horizontal padding is wider than the view, so there is room to scroll
     */
    private boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childWidth = child.getWidth();
            return getWidth() < childWidth + getPaddingLeft() + getPaddingRight();
        }
        return false;
    }

}
