/*
 * Static helpers that start Glide image loads into an ImageView, or loads with no view, in one
 * call. Each method first checks its Context, Activity or Fragment, and its view where it takes
 * one, and returns silently if either is unusable. It then chooses between an animated-GIF request
 * and a plain drawable request and applies RequestOptions that are built here or passed in. The
 * rounded loaders share a CenterCrop-then-RoundedCorners transform, and the icon loaders show a
 * default image while loading. loadUrlWithListener reports its outcome through ImageLoadListener,
 * and preloadUrl only fills the disk cache. No state is kept between calls.
 */
package com.ralneza.guradparent.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralneza.library.util.ContextUtil;
import com.ralneza.library.util.DensityUtil;

/**
 * Glide图片加载工具类
 */
public class GlideImageLoader {

    /**
     * 加载圆角图片
     *
     * @param resourceId 图片资源id
     * @param radius    圆角弧度
     */
    public static void loadRoundedResource(Context context, ImageView imageView, int resourceId, float radius, boolean isGIF) {
        // The guard reports nothing to the caller because the method returns void. A rejected
        // context or a null view simply leaves the ImageView unchanged.
        if (!ContextUtil.isValid(context) || imageView == null) {
            return;
        }

        // Only exceptions thrown while the request is built or started land in this catch. Glide
        // decodes asynchronously, so a bad resource id or a decode failure shows up later inside
        // Glide and never reaches here.
        try {
            // The radius goes through DensityUtil.dp2px, so pass it in dp, not pixels.
            // MultiTransformation runs CenterCrop and then RoundedCorners in the listed order, and swapping them changes
            // the output.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radius)))).skipMemoryCache(false);
            // asGif() requests a GifDrawable, and Glide fails such a load when the source is not a
            // GIF. bitmapTransform registers the Bitmap transformation for GIF frames too, so the
            // rounding applies in both branches.
            if (isGIF) {
                Glide.with(context).asGif().load(resourceId).apply(requestOptions).into(imageView);
            } else {
                Glide.with(context).load(resourceId).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆角图片
     *
     * @param uri       url的Uri值
     * @param radius    圆角弧度
     */
    public static void loadRoundedUri(Context context, ImageView imageView, Uri uri, float radius, boolean isGIF) {
        // This is the same guard as loadRoundedResource, so a rejected context or a null view
        // again loads nothing.
        if (!ContextUtil.isValid(context) || imageView == null) {
            return;
        }

        try {
            // The rounded options are rebuilt on every call and duplicated in each rounded loader,
            // so a change to the transform has to be made in every copy. As an example of
            // CenterCrop, a 400x200 image bound for a 100x100 view is scaled to 200x100 and its
            // center 100x100 is kept. Only then are the corners rounded.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radius)))).skipMemoryCache(false);
            // Both branches load the same Uri; only the decoded type differs.
            if (isGIF) {
                Glide.with(context).asGif().load(uri).apply(requestOptions).into(imageView);
            } else {
                Glide.with(context).load(uri).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆角图片
     *
     * @param url       图片链接
     * @param radius    圆角弧度
     */
    public static void loadRoundedUrl(Context context, ImageView imageView, String url, float radius, boolean isGIF) {
        // The url is not checked here. Glide treats a null model as a failed load rather than
        // throwing.
        if (!ContextUtil.isValid(context) || imageView == null) {
            return;
        }

        try {
            // These options are identical to loadRoundedUri's. Only the model type passed to
            // load() differs.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radius)))).skipMemoryCache(false);
            if (isGIF) {
                Glide.with(context).asGif().load(url).apply(requestOptions).into(imageView);
            } else {
                Glide.with(context).load(url).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆角图片，加载中及失败时显示默认图标
     *
     * @param url       图片链接
     * @param radius    圆角弧度
     */
    public static void loadRoundedUrlWithIcon(Context context, ImageView imageView, String url, float radius, boolean isGIF, int defaultIcon) {
        // Unlike the other rounded loaders, this one also sets a placeholder and an error image.
        if (!ContextUtil.isValid(context) || imageView == null) {
            return;
        }

        try {
            // The transform applies only to the loaded image. Glide does not transform placeholder
            // or error drawables, so defaultIcon is shown unrounded.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radius)))).skipMemoryCache(false);
            if (isGIF) {
                // The same defaultIcon is passed to both placeholder and error. The rounded options are applied
                // after these calls.
                Glide.with(context).asGif().load(url).placeholder(defaultIcon).error(defaultIcon).apply(requestOptions).into(imageView);
            } else {
                // This is the non-GIF path, with the same icon handling as the GIF branch above.
                Glide.with(context).load(url).placeholder(defaultIcon).error(defaultIcon).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载资源图片，带默认图标
     */
    public static void loadResourceWithIcon(Context context, ImageView targetImageView, int resourceId, int defaultIcon, boolean isGIF) {
        if (!ContextUtil.isValid(context) || targetImageView == null) {
            return;
        }

        try {
            // placeholderOf sets only the loading image. With no error drawable set, Glide keeps
            // showing the placeholder when the load fails.
            RequestOptions requestOptions = RequestOptions.placeholderOf(defaultIcon).skipMemoryCache(false);
            if (isGIF) {
                // Loading a local resource id still runs through Glide's asynchronous pipeline.
                // The placeholder is visible until the decode finishes.
                Glide.with(context).asGif().load(resourceId).apply(requestOptions).into(targetImageView);
            } else {
                Glide.with(context).load(resourceId).apply(requestOptions).into(targetImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图片，带默认图标
     */
    public static void loadUrlWithIcon(Context context, ImageView targetImageView, String url, int defaultIcon, boolean isGIF) {
        if (!ContextUtil.isValid(context) || targetImageView == null) {
            return;
        }

        try {
            // This has the same placeholder-only options as loadResourceWithIcon, applied to a
            // network or string model.
            RequestOptions requestOptions = RequestOptions.placeholderOf(defaultIcon).skipMemoryCache(false);
            if (isGIF) {
                Glide.with(context).asGif().load(url).apply(requestOptions).into(targetImageView);
            } else {
                // A null or failed url leaves the placeholder in place, because no error or
                // fallback drawable is set.
                Glide.with(context).load(url).apply(requestOptions).into(targetImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片并通过回调返回结果
     */
    public static void loadUrlWithListener(Context context, String url, final ImageLoadListener imageLoadListener) {
        // No ImageView is involved, so the result reaches the caller only through
        // imageLoadListener.
        if (!ContextUtil.isValid(context)) {
            return;
        }

        // This call is not wrapped in try/catch, unlike the view loaders, so an exception from
        // Glide.with or load reaches the caller. Glide calls both listener methods on the main
        // thread.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The listener may be null, in which case the image is loaded and then
                        // discarded.
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadSuccess(resource);
                        }
                        // Returning false leaves the event unconsumed, so Glide also hands the
                        // resource to the SimpleTarget below.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFail();
                        }
                        // Returning false lets Glide continue to the target's own failure
                        // handling. SimpleTarget's default does nothing there.
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {
                    // The SimpleTarget exists only to give Glide a target, and its no-arg form
                    // requests the original image size. The drawable is dropped here because it
                    // was already passed to onLoadSuccess.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        //do nothing
                    }
                });
    }

    /**
     * 加载Activity图片
     *
     * @param activity            Activity上下文对象，不可以为空
     * @param activityImageView   Activity的ImageView，不可以为空
     * @param drawable            图片的Drawable
     * @param activityRequestOpts Activity的Glide配置项
     * @param isGIF               加载的图片是否是GIF
     */
    public static void loadDrawable(Activity activity, ImageView activityImageView, Drawable drawable, RequestOptions activityRequestOpts, boolean isGIF) {
        // Only null is checked here, not isDestroyed or isFinishing as in loadUrlForActivity.
        // Glide.with throws IllegalArgumentException for a destroyed Activity, and the catch below
        // absorbs it.
        if (activity == null || activityImageView == null) {
            return;
        }

        try {
            // A null options object means Glide's defaults plus the ImageView's scale type are
            // used. A non-null object is applied unchanged.
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(activity).asGif().load(drawable).into(activityImageView);
                } else {
                    Glide.with(activity).load(drawable).into(activityImageView);
                }
            } else {
                // Glide loads a Drawable model as given, without disk caching it, so options about
                // disk caching have no effect on this path.
                if (isGIF) {
                    Glide.with(activity).asGif().load(drawable).apply(activityRequestOpts).into(activityImageView);
                } else {
                    Glide.with(activity).load(drawable).apply(activityRequestOpts).into(activityImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Activity图片
     *
     * @param activity            Activity上下文对象，不可以为空
     * @param activityImageView   Activity的ImageView，不可以为空
     * @param url                 图片的链接
     * @param activityRequestOpts Activity的Glide配置项
     * @param isGIF               加载的图片是否是GIF
     */
    public static void loadUrlForActivity(Activity activity, ImageView activityImageView, String url, RequestOptions activityRequestOpts, boolean isGIF) {
        // Checking isDestroyed and isFinishing first skips the call to Glide.with, which would
        // throw for a destroyed Activity. A finishing Activity gets no load either.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || activityImageView == null) {
            return;
        }

        try {
            // The request is bound to the Activity's lifecycle, so Glide pauses it on stop and
            // clears it on destroy.
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(activity).asGif().load(url).into(activityImageView);
                } else {
                    Glide.with(activity).load(url).into(activityImageView);
                }
            } else {
                if (isGIF) {
                    Glide.with(activity).asGif().load(url).apply(activityRequestOpts).into(activityImageView);
                } else {
                    Glide.with(activity).load(url).apply(activityRequestOpts).into(activityImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载指定资源文件位置的图片
     */
    public static void loadResourceWithOptions(Context context, ImageView targetImageView, int resourceID, RequestOptions activityRequestOpts, boolean isGIF) {
        // This is the same null-or-apply options split as the other loaders, here with a resource
        // id as the model.
        if (!ContextUtil.isValid(context) || targetImageView == null) {
            return;
        }

        try {
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(context).asGif().load(resourceID).into(targetImageView);
                } else {
                    Glide.with(context).load(resourceID).into(targetImageView);
                }
            } else {
                if (isGIF) {
                    // Caller-supplied options are applied after asGif(), so an option that
                    // conflicts with GIF decoding makes the load fail inside Glide, not in this
                    // catch.
                    Glide.with(context).asGif().load(resourceID).apply(activityRequestOpts).into(targetImageView);
                } else {
                    Glide.with(context).load(resourceID).apply(activityRequestOpts).into(targetImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Uri图片
     */
    public static void loadUriWithOptions(Context context, ImageView targetImageView, Uri uri, RequestOptions activityRequestOpts, boolean isGIF) {
        // Only null is checked here, not ContextUtil.isValid as in most other loaders. An Activity
        // context that Glide rejects is caught below.
        if (context == null || targetImageView == null) {
            return;
        }

        try {
            // This follows the same null-or-apply split, here with a Uri model.
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(context).asGif().load(uri).into(targetImageView);
                } else {
                    Glide.with(context).load(uri).into(targetImageView);
                }
            } else {
                if (isGIF) {
                    Glide.with(context).asGif().load(uri).apply(activityRequestOpts).into(targetImageView);
                } else {
                    Glide.with(context).load(uri).apply(activityRequestOpts).into(targetImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Context图片
     */
    public static void loadUrlForContext(Context context, ImageView imageView, String url, RequestOptions activityRequestOpts, boolean isGIF) {
        // Glide.with(context) binds the request to an Activity's lifecycle when given one. An
        // application context makes the request live as long as the application.
        if (!ContextUtil.isValid(context) || imageView == null) {
            return;
        }

        try {
            // This is the same option handling as loadUrlForActivity, but the lifecycle is taken
            // from the context.
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(context).asGif().load(url).into(imageView);
                } else {
                    Glide.with(context).load(url).into(imageView);
                }
            } else {
                if (isGIF) {
                    Glide.with(context).asGif().load(url).apply(activityRequestOpts).into(imageView);
                } else {
                    Glide.with(context).load(url).apply(activityRequestOpts).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Fragment图片
     */
    public static void loadUrlForFragment(Fragment fragment, ImageView fragmentImageView, String url, RequestOptions activityRequestOpts, boolean isGIF) {
        // isAdded() guards against Glide.with(fragment) throwing for a detached Fragment. The load
        // is then tied to the Fragment's lifecycle.
        if (fragment == null || !fragment.isAdded() || fragmentImageView == null) {
            return;
        }

        try {
            // The options handling mirrors the Activity and Context variants.
            if (activityRequestOpts == null) {
                if (isGIF) {
                    Glide.with(fragment).asGif().load(url).into(fragmentImageView);
                } else {
                    Glide.with(fragment).load(url).into(fragmentImageView);
                }
            } else {
                if (isGIF) {
                    Glide.with(fragment).asGif().load(url).apply(activityRequestOpts).into(fragmentImageView);
                } else {
                    Glide.with(fragment).load(url).apply(activityRequestOpts).into(fragmentImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定宽高加载Uri图片，带默认图标
     */
    public static void loadResizedUri(Context context, ImageView targetImageView, Uri url, int defaultIconRes, int targetWidth, int targetHeight, boolean isGIF) {
        // The view is checked, but the Uri (named url) is not. A null Uri fails inside Glide and
        // leaves the placeholder showing.
        if (!ContextUtil.isValid(context) || targetImageView == null) {
            return;
        }

        try {
            // There is no error drawable, so the placeholder stays on failure. The memory cache is
            // left enabled.
            RequestOptions requestOptions = RequestOptions.placeholderOf(defaultIconRes).skipMemoryCache(false);
            if (isGIF) {
                // override() is set after apply(), so its size wins over any size in
                // requestOptions. Glide decodes at targetWidth by targetHeight pixels instead of
                // measuring the ImageView.
                Glide.with(context).asGif().load(url).apply(requestOptions).override(targetWidth, targetHeight).into(targetImageView);
            } else {
                Glide.with(context).load(url).apply(requestOptions).override(targetWidth, targetHeight).into(targetImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载图片
     */
    public static void preloadUrl(Context context, String url) {
        // Like loadUrlWithListener, this method has no try/catch, so an exception from Glide
        // reaches the caller.
        if (!ContextUtil.isValid(context)) {
            return;
        }

        // DiskCacheStrategy.DATA stores the source bytes before any decode or transform. A later
        // load of the same url with any size or transform can then reuse the cached data.
        // preload() loads without a view, at original size.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
    }
}
