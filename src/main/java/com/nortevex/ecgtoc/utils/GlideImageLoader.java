/*
 * Loads images into ImageView widgets through Glide. It serves an image picker library, which
 * calls displayImage with a local file path, and app screens, which call the static helpers
 * directly. Each helper builds a RequestOptions that chooses the placeholder and error drawables,
 * the priority, the memory and disk cache policy, and an optional transformation such as a circle
 * crop, rounded corners, blur or swirl. The request then runs as
 * Glide.with(context).load(source).apply(options).into(view), so it follows the context's
 * lifecycle. The helpers share no state.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;
import com.nortevex.ecgtoc.R;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;

/**
 * Implements the picker's ImageLoader so the picker can show its images without knowing about
 * Glide.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * The picker's path becomes a file Uri loaded with default options; width and height are not
     * used, so Glide sizes the image from the view.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //Glide 加载图片简单用法
        Glide.with(activity).load(Uri.fromFile(new File(path))).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }


    /**
     * 普通  加载网络图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadNetWorkNormalImage(Context context, String url, ImageView iv) {
        // The app default image covers both loading and failure; the memory cache is skipped and
        // only the decoded, resized result goes to disk, so a repeat load reads from disk instead
        // of the network.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.img_default)                                   //出错的默认图
                .placeholder(R.drawable.img_default)            //占位图
                .priority(Priority.HIGH)                                                //优先级
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }


    /**
     * 普通  加载网络图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadNetWorkCustomImage(Context context, String url, ImageView iv, int noFound) {
        // The caller picks the placeholder and error drawable; memory caching stays on but nothing
        // goes to disk, so once the in-memory copy is evicted the URL is fetched again.
        RequestOptions options = new RequestOptions()
                .placeholder(noFound)                                   //占位图
                .error(noFound)                                         //出错的默认图
                .skipMemoryCache(false)                              //不跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)         //不缓存到SD卡
                .priority(Priority.HIGH);

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 普通  加载本地图片
     *
     * @param context
     * @param Res
     * @param iv
     */
    public static void loadLocalNormalImage(Context context, int Res, ImageView iv) {
        // Loads a drawable resource id with no placeholder or error image; disk caching is off,
        // and the memory cache still spares repeated decodes.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);                //不缓存到SD卡
        Glide
                .with(context)
                .load(Res)
                .apply(options)
                .into(iv);
    }


    /**
     * 普通  加载本地图片
     *
     * @param context
     * @param Res
     * @param iv
     */
    public static void loadLocalNormalImage(Context context, int Res, ImageView iv, int noFound) {
        // Unlike the overload above, this adds a caller-chosen placeholder and error drawable and
        // reverses the cache choice: memory is skipped and the transformed result is written to
        // disk.
        RequestOptions options = new RequestOptions()
                .placeholder(noFound)                                   //占位图
                .error(noFound)                                         //出错的默认图
                .skipMemoryCache(true)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);       //缓存转换后的图片
        Glide
                .with(context)
                .load(Res)
                .apply(options)
                .into(iv);
    }


    /**
     * asGif makes Glide decode the resource as an animated GIF, so a resource that is not a GIF
     * fails to load instead of showing as a still image.
     */
    public static void loadLocalGifImage(Context context, int Res, ImageView iv) {
        Glide
                .with(context)
                .asGif()
                .load(Res)
                .into(iv);
    }

    /**
     * 圆形  加载网络图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadCircleImage(Context context, String url, ImageView iv) {
        // Crops the network image to a circle, with the default head image while loading or on
        // error; RESOURCE keeps only the circular result on disk.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default_head)   //占位图
                .error(R.drawable.img_default_head)         //出错的默认图
                .priority(Priority.HIGH)              //优先级
                .skipMemoryCache(true)         //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CropCircleTransformation());

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 圆形  加载Bitmap图片
     *
     * @param context
     * @param bitmap
     * @param iv
     */
    public static void loadCircleImage(Context context, Bitmap bitmap, ImageView iv) {
        // Same circle crop for an in-memory Bitmap, so nothing is fetched, but it uses the same
        // placeholder, priority and cache settings as the URL version.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default_head)  //占位图
                .error(R.drawable.img_default_head)         //出错的默认图
                .priority(Priority.HIGH)                                    //优先级
                .skipMemoryCache(true)                            //跳过内存缓存
                .transform(new CropCircleTransformation())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);               //缓存转换后的图片

        Glide
                .with(context)
                .load(bitmap)
                .apply(options)
                .into(iv);
    }

    /**
     * 圆形  加载本地图片
     *
     * @param context
     * @param imageRes
     * @param iv
     */
    public static void loadLocalCircleImage(Context context, int imageRes, ImageView iv) {
        // bitmapTransform builds options holding only the circle crop, so there is no placeholder
        // or error image and Glide's default caching applies.
        Glide
                .with(context)
                .load(imageRes)
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                .into(iv);
    }

    /**
     * 列表  加载网络图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadListImage(Context context, String url, ImageView iv) {
        // Both caches are bypassed here, so each call, such as each time a list row is bound
        // again, downloads the image again.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default)     //占位图
                .error(R.drawable.img_default)           //出错的默认图
                .priority(Priority.HIGH)                            //优先级
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE); ;                  //不缓存到SD卡

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 圆角遮罩
     *
     * @param context
     * @param url
     * @param iv
     * @param radius
     */
    public static void loadRounderImage(Context context, String url, ImageView iv, int radius) {
        // Rounds all four corners by radius pixels with a margin of 0, the second argument; only
        // this transformation is set, so no placeholder is shown.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(iv);
    }


    /**
     * 圆角遮罩
     *
     * @param context
     * @param url
     * @param iv
     * @param radius
     */
    public static void loadRounderImage2(Context context, String url, ImageView iv, int noFondRes, int radius) {
        // Rounded-corner variant with a caller-chosen placeholder and error drawable; memory
        // caching stays on and disk caching is off.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(noFondRes)  //占位图
                .error(noFondRes)         //出错的默认图
                .priority(Priority.HIGH)                                    //优先级
                .skipMemoryCache(false)                            //不跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)                 //不缓存到SD卡
                .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }


    /**
     * 模糊效果
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadBlurTransformationImage(Context context, String url, ImageView iv) {
        // Blurs with a radius of 25 before display; like the other bitmapTransform helpers it sets
        // no placeholder or cache policy.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .into(iv);
    }


    /**
     * 漩涡效果
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadSwirlFilterTransformationImage(Context context, String url, ImageView iv) {
        // The swirl uses radius 0.5 and angle 1.0 around point (0.5, 0.5), the middle of the image
        // in coordinates scaled 0 to 1; dontAnimate drops the fade-in so the filtered image
        // appears at once.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f))).dontAnimate())
                .into(iv);
    }

    /**
     * Loads an avatar without cropping it; with the memory cache skipped and disk caching off,
     * each call fetches the URL again.
     */
    public static void loadHeadImage(Context context, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default_head) //占位图
                .error(R.drawable.img_default_head)         //出错的默认图
                .priority(Priority.HIGH)               //优先级
                .skipMemoryCache(true)                                    //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE);                 //不缓存到SD卡

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }


    /**
     * 加载网络图片的圆形头像,带环形边框
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadNetworkCircleImageWithBorder(Context context, String url, ImageView iv) {
        // The crop and border come from GlideCircleWithBorder, built from the context, the value 1
        // and the white color resource; both caches are bypassed, as in loadHeadImage.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default_head) //占位图
                .error(R.drawable.img_default_head)     //出错的默认图
                .priority(Priority.HIGH)                      //优先级
                .skipMemoryCache(true)                                   //跳过内存缓存
                .transform(new GlideCircleWithBorder(context,1,context.getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.NONE);                 //不缓存到SD卡

        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }


    /**
     * 加载本地图片的圆形头像 , 带环形边框
     *
     * @param context
     * @param imgRes
     * @param iv
     */
    public static void loadLocalCircleImageWithBorder(Context context, int imgRes, ImageView iv) {
        // Bordered circle for a drawable resource id; unlike the network version, the transformed
        // result is cached on disk.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.img_default_head) //占位图
                .error(R.drawable.img_default_head)         //出错的默认图
                .priority(Priority.HIGH)               //优先级
                .skipMemoryCache(true)                            //跳过内存缓存
                .transform(new GlideCircleWithBorder(context,1,context.getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);                  //缓存转换后的图片

        Glide
                .with(context)
                .load(imgRes)
                .apply(options)
                .into(iv);
    }

}
