/*
 * Builds Universal Image Loader display options and starts loads through the loader's shared
 * singleton. Every options factory ends in buildOptions(int, int), so the many names differ only
 * in which default image and corner radius they pass. The Context variants read the avatar
 * drawable and corner dimension from resources. The display methods hand a view, url, options and
 * an optional listener to ImageLoader.displayImage. cacheImage and the keyed loadImage fetch
 * without a view, and the keyed one reports the bitmap through KeyedLoadingListener together with
 * the caller's key.
 */
package com.cydavo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cydavo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Display options and image loading through Universal Image Loader, which AppInitializer sets
 * up at start.
 */
public class ImageLoaderUtils {

    /** Receives a bitmap loaded by loadImage with the key the caller gave it. */
    public interface ImageLoadListener {
        /**
         * Called only when a load completes; a failed or cancelled load never reaches this method,
         * because KeyedLoadingListener overrides only onLoadingComplete.
         */
        void onImageLoaded(String uri, String key, Bitmap bitmap);
    }

    // ---------------------------------------------------------------- options

    /**
     * Memory and disk cached options showing defaultRes while loading, for an empty url and on
     * failure (0 shows nothing); a radius above 0 rounds the corners.
     */
    public static DisplayImageOptions buildOptions(int defaultRes, int radius) {
        // Both caches are on, so a url shown once is served from memory or disk afterwards.
        // considerExifParams lets the loader turn photos by their EXIF orientation. RGB_565 stores
        // two bytes a pixel instead of ARGB_8888's four, at the cost of transparency.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Resource id 0 means no default image, so the loading, empty-url and failure placeholders
        // are all skipped and the view keeps whatever it showed before.
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                    .showImageOnFail(defaultRes);
        }
        // A radius of 0 or below keeps the loader's default displayer, so corners stay square.
        if (radius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }

    /**
     * The cast drops the fraction, so a radius of 7.9f becomes 7 px, and any value under 1f gives
     * 0, which means square corners.
     */
    public static DisplayImageOptions buildOptions(int defaultRes, float radius) {
        return buildOptions(defaultRes, (int) radius);
    }

    /**
     * From here to roundedOptions every method forwards its two arguments unchanged, so each of
     * them gives the same options as buildOptions.
     */
    public static DisplayImageOptions buildAvatarOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions buildDisplayOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions buildDisplayOptions(int defaultRes) {
        return buildOptions(defaultRes, 0);
    }

    public static DisplayImageOptions buildRoundOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createAvatarOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createRoundOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createRoundOptions(int defaultRes, float radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions createRoundedOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions getAvatarOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions getImageOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions getRoundedDisplayOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    public static DisplayImageOptions roundedOptions(int defaultRes, int radius) {
        return buildOptions(defaultRes, radius);
    }

    /** Rounded corners without a default image. */
    public static DisplayImageOptions createRoundedOptions(int radius) {
        // Passing 0 as the resource skips all placeholders, so only the rounding applies.
        return buildOptions(0, radius);
    }

    public static DisplayImageOptions getRoundedOptions(int radius) {
        return buildOptions(0, radius);
    }

    public static DisplayImageOptions getDisplayOptions(int radius) {
        return buildOptions(0, radius);
    }

    /** Plain cached options without a default image or rounding. */
    public static DisplayImageOptions getDisplayOptions() {
        // Resource 0 and radius 0 leave only the cache, EXIF and RGB_565 settings;
        // displayImage(view, url), loadImage(view, url), displayPhoto and cacheImage all use
        // these.
        return buildOptions(0, 0);
    }

    public static DisplayImageOptions createDisplayOptions() {
        return buildOptions(0, 0);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return buildOptions(0, 0);
    }

    public static DisplayImageOptions defaultOptions() {
        return buildOptions(0, 0);
    }

    /** User avatars: the default avatar, rounded by the avatar corner radius. */
    public static DisplayImageOptions getAvatarOptions(Context context) {
        // getDimensionPixelSize turns the avatar corner dimension into whole pixels for the
        // screen's density, so the rounding scales with density.
        return buildOptions(R.drawable.user_avatar_default, context.getResources()
                .getDimensionPixelSize(R.dimen.avatar_img_round));
    }

    /**
     * The four Context methods below all return getAvatarOptions(context), whatever their names
     * say.
     */
    public static DisplayImageOptions createAvatarOptions(Context context) {
        return getAvatarOptions(context);
    }

    public static DisplayImageOptions createDisplayOptions(Context context) {
        return getAvatarOptions(context);
    }

    public static DisplayImageOptions buildDefaultOptions(Context context) {
        return getAvatarOptions(context);
    }

    public static DisplayImageOptions createDefaultOptions(Context context) {
        return getAvatarOptions(context);
    }

    // ---------------------------------------------------------------- display

    public static void displayImage(ImageView view, String url, DisplayImageOptions options,
            ImageLoadingListener listener) {
        // Returns at once; the loader sets the image on the view later, once it comes from a cache
        // or a download, and calls the listener if one was given.
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    /**
     * With the default options the view gets no placeholder, and the corners stay square.
     */
    public static void displayImage(ImageView view, String url) {
        displayImage(view, url, getDefaultOptions(), null);
    }

    public static void display(ImageView view, String url, DisplayImageOptions options,
            ImageLoadingListener listener) {
        displayImage(view, url, options, listener);
    }

    public static void display(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    public static void displayAvatar(ImageView view, String url, DisplayImageOptions options,
            ImageLoadingListener listener) {
        displayImage(view, url, options, listener);
    }

    public static void displayAvatar(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    public static void displayBanner(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    public static void loadAvatar(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    public static void loadImage(ImageView view, String url, DisplayImageOptions options) {
        displayImage(view, url, options, null);
    }

    public static void loadImage(ImageView view, String url) {
        displayImage(view, url, getDefaultOptions(), null);
    }

    public static void displayPhoto(ImageView view, String url) {
        displayImage(view, url, getDefaultOptions(), null);
    }

    /** Fetches the image into the caches without showing it, e.g. the next launch ad. */
    public static void cacheImage(String url) {
        // Both caches are enabled by the default options, so the image is kept for a later
        // display; with a null listener nothing is told when it finishes.
        ImageLoader.getInstance().loadImage(url, getDefaultOptions(), null);
    }

    /**
     * Loads a bitmap of the given size and hands it to the listener with the caller's key, which
     * tells apart several loads of one url.
     */
    public static void loadImage(String key, String url, ImageSize size,
            ImageLoadListener listener, DisplayImageOptions options) {
        // Each call gets its own KeyedLoadingListener, so two loads of one url still report with
        // their own keys; size bounds the decoded bitmap's dimensions.
        ImageLoader.getInstance().loadImage(url, size, options,
                new KeyedLoadingListener(key, listener));
    }

    /**
     * Adapts the loader's callback to ImageLoadListener; extending SimpleImageLoadingListener
     * leaves start, failure and cancel as empty methods.
     */
    static class KeyedLoadingListener extends SimpleImageLoadingListener {
        private final String key;
        private final ImageLoadListener listener;

        KeyedLoadingListener(String key, ImageLoadListener listener) {
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null listener turns the load into a plain prefetch; the bitmap is still cached as
            // the options say.
            if (listener != null) {
                listener.onImageLoaded(imageUri, key, loadedImage);
            }
        }
    }
}
