/*
 * A ViewPager that reports a leftward swipe made while the last page is shown, so a guide can move
 * on once the user tries to go past its end.
 */
package com.obdara.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that tells its listener when the user swipes on past the last page.
 */
public class GuideViewPager extends ViewPager {
    public interface OnLastPageListener {
        void onTouchLast();
    }

    private OnLastPageListener lastPageListener;
    private float downX;

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastPagerListener(OnLastPageListener listener) {
        lastPageListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press position is kept so the lift can measure how far the finger moved left.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && lastPageListener != null && getAdapter() != null
                && getCurrentItem() == getAdapter().getCount() - 1
                && downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Reached only on lift, on the last page, after a leftward move beyond the touch slop:
            // with a slop of 16 px, 300 to 250 counts and 300 to 290 does not.
            lastPageListener.onTouchLast();
        }
        return super.dispatchTouchEvent(ev);
    }
}
