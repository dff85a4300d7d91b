// Stand-in for XUI's BaseBanner (XUI is not served on Maven Central): a ViewPager of item views
// with an optional height-to-width scale and item click reports.
// Written from this app's callers.
package com.xuexiang.xui.widget.banner.widget.banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E> extends FrameLayout {
    protected final List<E> mItems = new ArrayList<>();
    private final ViewPager mViewPager;
    private double mScale;
    private OnItemClickListener<E> mOnItemClickListener;

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view that shows item {@code position}. */
    protected abstract View onCreateItemView(int position);

    /** Height as a share of the width (0 keeps the measured height). */
    public void setScale(double scale) {
        mScale = scale;
        requestLayout();
    }

    public BaseBanner<E> setSource(List<E> list) {
        mItems.clear();
        mItems.addAll(list);
        return this;
    }

    public BaseBanner<E> setOnItemClickListener(OnItemClickListener<E> listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /** No auto-scroll is stood in: the only caller turns it off. */
    public BaseBanner<E> setAutoScrollEnable(boolean enable) {
        return this;
    }

    /** Shows the source from its first item. */
    public void startScroll() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View view = onCreateItemView(position);
                view.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, mItems.get(position), position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScale > 0) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mScale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Told which item of the banner was clicked. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
