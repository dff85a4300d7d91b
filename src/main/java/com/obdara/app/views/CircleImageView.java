/*
 * An image view that Glide fills from a url, cropped to a circle; its one constructor is the one
 * that layout inflation calls.
 */
package com.obdara.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * An image shown cropped to a circle.
 */
public class CircleImageView extends AppCompatImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleImageView(String url) {
        Glide.with(getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(this);
    }
}
