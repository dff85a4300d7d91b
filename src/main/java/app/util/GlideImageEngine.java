/*
 * Glide-backed ImageEngine for the picture-selector library, kept as one lazily created instance.
 * Each method first runs ActivityCompatHelper.assertValidRequest on the context and returns
 * without loading when it fails, then builds a Glide request bound to that context. The loaders
 * differ only in sizing and transforms: plain, a fixed width and height, a small rounded album
 * cover, or a square grid thumbnail. Pause and resume act on the context's whole request manager.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * @description 图片加载引擎
 */
public class GlideImageEngine implements ImageEngine {


  private GlideImageEngine() {
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once, so concurrent first calls see the same instance.
     */
    static final GlideImageEngine INSTANCE = new GlideImageEngine();
  }

  public static GlideImageEngine getInstance() {
    return GlideImageEngine.InstanceHolder.INSTANCE;
  }

  /**
   * 加载图片
   *
   * @param context   上下文
   * @param url       资源url
   * @param imageView 图片承载控件
   */
  @Override
  public void loadImage(Context context, String url, ImageView imageView) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    Glide.with(context).load(url).into(imageView);
  }

  /**
   * 加载图片
   *
   * @param context   上下文
   * @param url       资源url
   * @param imageView 图片承载控件
   * @param width     指定加载该图片的width
   * @param height    指定加载该图片的height
   */
  @Override
  public void loadImage(Context context, ImageView imageView, String url, int width, int height) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    // override sets the decoded size in pixels instead of taking it from the ImageView.
    Glide.with(context)
            .load(url)
            .override(width, height)
            .into(imageView);
  }

  /**
   * 加载相册目录封面
   *
   * @param context   上下文
   * @param url       图片路径
   * @param imageView 承载图片ImageView
   */
  @Override
  public void loadAlbumCover(Context context, String url, ImageView imageView) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    // override(180, 180) followed by sizeMultiplier(0.5f) decodes about 90 by 90 pixels; the
    // bitmap is center-cropped before RoundedCorners(8) gives it an 8-pixel corner radius.
    Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(new CenterCrop(), new RoundedCorners(8))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView);
  }

  /**
   * 加载图片列表图片
   *
   * @param context   上下文
   * @param url       图片路径
   * @param imageView 承载图片ImageView
   */
  @Override
  public void loadGridImage(Context context, String url, ImageView imageView) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    // Thumbnails are decoded at 200 by 200 and center-cropped, with the library placeholder shown
    // until they arrive.
    Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView);
  }

  /**
   * 不需要支持时，空方法即可
   *
   * @param context 上下文
   */
  @Override
  public void pauseRequests(Context context) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    // Acts on Glide's request manager for this context, so it also pauses requests that were not
    // started through this engine.
    Glide.with(context).pauseRequests();
  }

  /**
   * 不需要支持时，空方法即可
   *
   * @param context 上下文
   */
  @Override
  public void resumeRequests(Context context) {
    if (!ActivityCompatHelper.assertValidRequest(context)) {
      return;
    }
    Glide.with(context).resumeRequests();
  }
}
