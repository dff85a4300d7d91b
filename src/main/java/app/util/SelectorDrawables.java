/*
 * Builds state-dependent text colors and drawables in which pressed, selected and checked share
 * one look and every other state uses a default. StateListDrawable and ColorStateList both pick
 * the first entry whose states match, so each builder puts the empty default state last.
 * createDrawableSelector either hands off to createDrawableFromUrls, which fills a drawable
 * asynchronously with Glide, or uses local mipmaps looked up by name. createColorSelector builds
 * the same layout from plain colors.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.CheckResult;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 动态图标
 */

public class SelectorDrawables {
    // 创建文本颜色列表的方法
    @CheckResult
    public static ColorStateList createTextColorList(final int defaultColor,
                                                     final int pressedAndSelectedColor) {
        // colors[i] pairs with states[i]. For example, a view that is selected but not pressed
        // fails states[0], matches states[1] and gets pressedAndSelectedColor, while a view in
        // none of the three falls to the empty set and gets defaultColor.
        int[] colors = new int[]{pressedAndSelectedColor, pressedAndSelectedColor,
                pressedAndSelectedColor, defaultColor};
        int[] empty = new int[0];
        int[][] states = new int[4][]; // 创建状态数组
        states[0] = new int[]{android.R.attr.state_pressed}; // 按下状态
        states[1] = new int[]{android.R.attr.state_selected}; // 选中状态
        states[2] = new int[]{android.R.attr.state_checked}; // 选中状态（用于复选框等）
        states[3] = empty; // 默认状态
        return new ColorStateList(states, colors);
    }

    @CheckResult
    public static StateListDrawable createDrawableFromUrls(final Context context, String defaultUrl, String pressedAndSelectedUrl) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Bounds are fixed before any image arrives, because the states are only added later from
        // the Glide callbacks.
        stateListDrawable.setBounds(0, 0, AppUtils.dp2px(context, 30.0F), AppUtils.dp2px(context, 30.0F));

        // StateListDrawable uses the first added state that matches, and the empty (default) state
        // matches every view state. The loads finish in any order, so the default image is added
        // once it and the other three loads have ended.
        Drawable[] defaultImage = new Drawable[1];
        // Single-element arrays let the lambda and the four callbacks share a counter and the
        // default image, since captured locals must be effectively final.
        int[] ended = new int[1];
        Runnable addDefaultLast = () -> {
            // Failed loads count as well, so a failed pressed image still lets the default be
            // added, and pressed views then fall through to the default image.
            if (++ended[0] == 4) {
                stateListDrawable.addState(new int[]{}, defaultImage[0]); // 设置默认状态的图片
                stateListDrawable.invalidateSelf(); // 确保在默认状态变化时更新图片
            }
        };

        // 先尝试加载选中状态的图片
        Glide.with(context)
                .load(pressedAndSelectedUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // All three state loads use pressedAndSelectedUrl and add an image from
                        // the same source, so the order they finish in does not change what any
                        // state shows.
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, resource); // 设置选中状态的图片
                        stateListDrawable.invalidateSelf(); // 确保在选中状态变化时更新图片
                        // Counting only after addState keeps the default entry behind this state
                        // even if this load is the last to finish.
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        addDefaultLast.run();
                    }

                    // Clearing does nothing, so an image already added stays in the drawable after
                    // Glide clears the target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

        // 加载按下状态的图片
        Glide.with(context)
                .load(pressedAndSelectedUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, resource); // 设置按下状态的图片
                        stateListDrawable.invalidateSelf(); // 确保在按下状态变化时更新图片
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

        // 再加载选中状态的图片
        Glide.with(context)
                .load(pressedAndSelectedUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resource); // 设置选中状态的图片
                        stateListDrawable.invalidateSelf(); // 确保在选中状态变化时更新图片
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

        // 加载默认状态的图片
        Glide.with(context)
                .load(defaultUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Only stores the image; addDefaultLast adds it once the counter reaches
                        // four, whichever load finishes last.
                        defaultImage[0] = resource;
                        addDefaultLast.run();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

        // Returned at once with no states. Images appear as their loads complete, the default last.
        return stateListDrawable; // 返回最终的状态列表图片
    }


    /**
     * The same pressedAndSelected ColorDrawable instance serves all three states, and the default
     * entry is added after them so it only catches views in none of those states.
     */
    @CheckResult
    public static StateListDrawable createColorSelector(final int defaultColor,
                                                        final int pressedAndSelectedColor) {

        StateListDrawable result = new StateListDrawable();
        ColorDrawable defaultDrawable = new ColorDrawable();
        defaultDrawable.setColor(defaultColor);
        ColorDrawable pressedAndSelectedDrawable = new ColorDrawable();
        pressedAndSelectedDrawable.setColor(pressedAndSelectedColor);

        result.addState(new int[]{android.R.attr.state_checked}, pressedAndSelectedDrawable);
        result.addState(new int[]{android.R.attr.state_pressed}, pressedAndSelectedDrawable);
        result.addState(new int[]{android.R.attr.state_selected}, pressedAndSelectedDrawable);
        result.addState(new int[]{}, defaultDrawable);
        return result;
    }


    /**
     * If either name contains "http", both are treated as URLs and the asynchronous drawable is
     * returned, so a mix of a URL and a local name sends both to Glide. Otherwise the local branch
     * may return null.
     */
    public static StateListDrawable createDrawableSelector(final Context context,
                                                           String defaultDrawableResName,
                                                           String pressedAndSelectedDrawableResName) {
        // 创建一个 StateListDrawable 对象
        StateListDrawable result = new StateListDrawable();

        // 检查输入参数是否包含网络路径
        if (defaultDrawableResName.contains("http") || pressedAndSelectedDrawableResName.contains("http")) {
            // 如果包含网络路径，则调用相应的方法来设置图片
            return createDrawableFromUrls(context, defaultDrawableResName, pressedAndSelectedDrawableResName);
        } else {
            // 否则，按本地资源名称查找资源 ID，通过 ContextCompat.getDrawable 获取图片资源
            // A name with no mipmap gives id 0 (or -1), which getDrawable would throw on: its image is null.
            int defaultId = ResourceIds.getMipmapId(context,defaultDrawableResName);
            Drawable defaultDrawable = defaultId <= 0 ? null : ContextCompat.getDrawable(
                    context,
                    defaultId);

            int pressedAndSelectedId = ResourceIds.getMipmapId(context,pressedAndSelectedDrawableResName);
            Drawable pressedAndSelectedDrawable = pressedAndSelectedId <= 0 ? null : ContextCompat.getDrawable(
                    context,
                    pressedAndSelectedId);

            // 如果任何一个图片资源为 null，返回 null
            if (pressedAndSelectedDrawable == null
                    || defaultDrawable == null) {
                // Null rather than a partial selector, so callers must check the result before
                // using it.
                return null;
            }

            // 将不同状态的图片资源添加到 StateListDrawable
            result.addState(new int[]{android.R.attr.state_checked}, pressedAndSelectedDrawable);
            result.addState(new int[]{android.R.attr.state_pressed}, pressedAndSelectedDrawable);
            result.addState(new int[]{android.R.attr.state_selected}, pressedAndSelectedDrawable);
            // Added last because the empty state set matches every view state and would hide any
            // entry added after it.
            result.addState(new int[]{}, defaultDrawable);
        }

        return result;
    }


}
