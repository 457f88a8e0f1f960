/*
 * Builds sized image URLs and display sizes. URLs get a "?imageView2/1/w/W/h/H" query carrying the
 * target pixel size. computeFitSize scales a picture into a content box derived from the screen
 * width. parseSizeParams reads back the "?WxH" suffix that ImageUploader appends to uploaded URLs.
 * The screen width and box size are computed lazily on first use and cached in static fields.
 */
package com.cydavo.app.utils;

import android.content.Context;
import android.graphics.Point;

import com.cydavo.R;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

public class ImageSizeUtils {
    
    public static String appendAppSuffix(String src) {
        return src + ShApplication.getAvatarUrlParams();
    }
    
    /**
     * Cached screen width. A non-positive value means it has not been read yet, so getScreenWidth
     * fetches it on demand.
     */
    private static int screenWidth;
    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = ScreenUtils.getScreenSize(ShApplication.getInstance())[0];
        }
        return screenWidth;
    }
    
    /**
     * Content box filled once by computeFitSize. A zero in either field means it has not been
     * computed yet.
     */
    private static int contentWidth, contentHeight;

    /**
     * 生成适当分辨率的用户中心个人头像banner的URL串
     */
    public static String getBannerUrl(String imageUrl) {
        String bannerUrl = "";
        // Null or empty input gives "" rather than a URL carrying only the query.
        if (!TextFormatUtils.isEmptyOrNull(imageUrl)) {
            //实际用到的image view的宽高像素值
            int width = getScreenWidth();
            int height = ShApplication.getAppResources().getDimensionPixelSize(R.dimen.user_banner_height);
            bannerUrl = imageUrl + String.format("?imageView2/1/w/%1$d/h/%2$d", width, height);
        }
        
        return bannerUrl;
    }

    public static String getAvatarUrl(String imageUrl) {
        String avatarUrl = "";
        if (!TextFormatUtils.isEmptyOrNull(imageUrl)) {
            //实际用到的image view的宽高像素值
            int width = ShApplication.getAppResources().getDimensionPixelSize(R.dimen.user_header_avatar_size);
            int height = width;
            avatarUrl = imageUrl + String.format("?imageView2/1/w/%1$d/h/%2$d", width, height);
        }
        
        return avatarUrl;
    }
    
    public static String appendSizeParams(String url, int width, int height) {
        String params = "";
        // A zero width or height leaves the URL unchanged; for example, (url, 0, 300) returns url.
        if (width != 0 && height != 0) {
            params = String.format("?imageView2/1/w/%1$d/h/%2$d", width, height);
            url += params;
        }
        
        return url;
    }
    public static int[] computeFitSize(int width, int height) {
        if (contentHeight == 0 || contentWidth == 0) {
            contentWidth = getScreenWidth() - AppUtils.dpToPx(ShApplication.getInstance(), 86);
            contentHeight = (int)(contentWidth * 0.57f);
        }
        int wdc = contentWidth;
        int hdc = contentHeight;
        int[] size = new int[2];
        float scaleW = width / (wdc * 1.0f);
        float scaleH = height / (hdc * 1.0f);
        // Scales down along the axis that overflows more and keeps the aspect ratio; a picture
        // that fits keeps its own size. With a 1000x570 box, a 2000x500 picture has scaleW 2 and
        // scaleH about 0.88, so it becomes 1000x250. A 400x300 picture stays 400x300.
        if (scaleW > scaleH) { //以宽度缩放
            if (scaleW > 1) {
                size[0] = wdc;
                size[1] = (int)(height * (1/scaleW));
            } else {
                size[0] = width;
                size[1] = height;
            }
        } else { //以高度缩放
            if (scaleH > 1) {
                size[1] = hdc;
                size[0] = (int)(width * (1/scaleH));
            } else {
                size[0] = width;
                size[1] = height;
            }
        }
        return size;
    }
    
    public static String stripUrlParams(String url) {
        // Returns the text before the first '?', or the whole url when there is none. It returns
        // "" when nothing precedes the '?'.
        String[] subs = url.split("[?]");
        return subs.length > 0 ? subs[0] : "";
    }
    
    public static int[] parseSizeParams(String url) {
        int[] size = new int[2];
        String[] subs = url.split("[?]");
        if (subs.length > 1 && subs[1] != null) {
            String[] paramSubs = subs[1].split("[x]");
            if (paramSubs.length > 1) {
                try {
                    size[0] = Integer.valueOf(paramSubs[0]);
                    size[1] = Integer.valueOf(paramSubs[1]);
                } catch(NumberFormatException e) {
                }
            }
        }
        return size;
    }

    /** The screen size, used as the largest size a picture is decoded to. */
    public static Point getDefaultSize(Context context) {
        int[] size = ScreenUtils.getScreenSize(context);
        return new Point(size[0], size[1]);
    }
}
