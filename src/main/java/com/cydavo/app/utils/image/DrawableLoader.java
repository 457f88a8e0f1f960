/*
 * Loads a named drawable through Universal Image Loader's singleton at a requested width and
 * height. It wraps the bitmap in a BitmapDrawable bound to the context's resources.
 */
package com.cydavo.app.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydavo.app.utils.ImageLoaderUtils;

public class DrawableLoader {

    /**
     * Read once when the class loads and shared by every call.
     */
    private static DisplayImageOptions displayOptions = ImageLoaderUtils.getDisplayOptions();

    /**
     * 加载图片
     * 
     * @param drawableName
     *            图片名
     */
    public static BitmapDrawable loadDrawable(Context context,
            String drawableName, int width, int height) {
        Bitmap b = ImageLoader.getInstance().loadImageSync(
                String.format("drawable://%s?w=%s&h=%s", drawableName, width,
                        height), displayOptions);
        Resources res = context.getResources();
        return new BitmapDrawable(res, b);
    }
}
