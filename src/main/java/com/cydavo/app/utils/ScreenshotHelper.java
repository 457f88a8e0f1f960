package com.cydavo.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cydavo.app.exception.AppException;
import com.cydavo.app.exception.ChainedException;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.FileUtils;

/**
 * Draws a screen's title bar above its content into one picture for sharing.
 */
public class ScreenshotHelper {

    private final Activity activity;

    public ScreenshotHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Saves the title bar and the whole content view (as laid out, also the part scrolled out of
     * sight) one above the other as a JPEG in the temp folder, and returns its path.
     */
    public String takeScreenshot(View titleBar, View content) throws ChainedException {
        return capture(titleBar, content);
    }

    public String capture(View titleBar, View content) throws AppException {
        if (titleBar == null || content == null) {
            throw new AppException("no view to capture");
        }
        // The wider view sets the width and the heights add up: a 150 px bar over 2400 px of
        // content gives 2550 px.
        int width = Math.max(titleBar.getWidth(), content.getWidth());
        int height = titleBar.getHeight() + content.getHeight();
        // A view that has not been measured has size 0, and createBitmap throws on a zero size.
        if (width <= 0 || height <= 0) {
            throw new AppException("views not laid out");
        }
        Bitmap bitmap;
        try {
            // At two bytes a pixel, a 1080 x 2550 picture takes 5,508,000 bytes.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            throw new AppException("screenshot too large", e);
        }
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so a white ground fills any transparent parts.
        canvas.drawColor(Color.WHITE);
        titleBar.draw(canvas);
        // Shifting the canvas by the bar's height draws the content below the bar.
        canvas.translate(0, titleBar.getHeight());
        content.draw(canvas);

        // Every capture writes the same file, so it replaces the previous screenshot.
        String path = AppConfig.tempDir + "screenshot.jpg";
        if (!FileUtils.createFile(path, 1)
                || !BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
            // The bitmap is recycled on both paths. Only the file path is returned.
            bitmap.recycle();
            throw new AppException("cannot write " + path);
        }
        bitmap.recycle();
        return path;
    }
}
