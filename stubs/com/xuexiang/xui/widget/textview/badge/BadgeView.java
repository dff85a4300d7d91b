// Stand-in for XUI's BadgeView (XUI is not served on Maven Central): a red dot with a white number
// drawn over a corner of its target view. Written from this app's callers.
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class BadgeView extends View implements View.OnLayoutChangeListener {
    /** The badge each target shows, so binding a target again replaces its badge. */
    private static final Map<View, BadgeView> BADGES = new WeakHashMap<>();

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private String mText = "";
    private int mGravity = Gravity.END | Gravity.TOP;
    private int mOffset;

    public BadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** Draws this badge over {@code target}, in the overlay of the target's parent. */
    public BadgeView bindTarget(View target) {
        BadgeView old = BADGES.put(target, this);
        if (old != null) {
            target.removeOnLayoutChangeListener(old);
            ((ViewGroup) target.getParent()).getOverlay().remove(old);
        }
        mTarget = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(this);
        place();
        return this;
    }

    public BadgeView setBadgeNumber(int number) {
        mText = String.valueOf(number);
        place();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        place();
        return this;
    }

    /** Moves the badge {@code offset} inward from the target's edges (dp when {@code isDpValue}). */
    public BadgeView setGravityOffset(float offset, boolean isDpValue) {
        mOffset = (int) (isDpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics()) : offset);
        place();
        return this;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        place();
    }

    /** Lays the badge out at its gravity within the target's bounds (parent coordinates). */
    private void place() {
        if (mTarget == null) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent) + 4;
        int width = Math.max(height, (int) mTextPaint.measureText(mText) + height / 2);
        Rect container = new Rect(mTarget.getLeft(), mTarget.getTop(), mTarget.getRight(), mTarget.getBottom());
        Rect bounds = new Rect();
        Gravity.apply(mGravity, width, height, container, mOffset, mOffset, bounds, mTarget.getLayoutDirection());
        layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mBackgroundPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(mText, getWidth() / 2f, radius - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
