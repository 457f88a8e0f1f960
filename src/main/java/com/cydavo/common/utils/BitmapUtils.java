package com.cydavo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, compressing, saving and rounding bitmaps.
 */
public class BitmapUtils {

    /** Longest side a decoded photo keeps, so large camera pictures fit in memory. */
    private static final int MAX_SIDE = 1600;

    /** {width, height} of the image in the file, {0, 0} when it is no image. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when the file cannot be decoded; they are clamped to 0.
        return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles until both sides fit. For 4000x3000: 4000/2 = 2000 is still too wide, so the
        // sample is 4 and the result 1000x750. A size of 0 gives 1.
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** The image in the file, scaled down by powers of two to at most 1600 px a side. */
    public static Bitmap decodeBitmap(String path) {
        int[] size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1]);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100. PNG is lossless and ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG, lowering the quality in steps of 10 until it fits in targetKb
     * (down to quality 10).
     */
    public static boolean compressBitmap(Bitmap bitmap, String targetPath, int targetKb) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tries qualities 90, 80, down to 10, at most 9 encodings.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Sizes are in whole KB: 2047 bytes counts as 1. An image still too large at quality 10 is
        // written anyway.
        while (out.size() / 1024 > targetKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return FileUtils.writeToFile(targetPath, out.toByteArray());
    }

    public static boolean compressFile(String path, String targetPath, int targetKb) {
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap == null) {
            return false;
        }
        boolean done = compressBitmap(bitmap, targetPath, targetKb);
        // Recycled here because the decoded bitmap is never handed out.
        bitmap.recycle();
        return done;
    }

    /** A copy with corners rounded by the radius in pixels. */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 so the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded mask must be drawn first. With SRC_IN the bitmap then shows only where the
        // mask is opaque.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        return toRoundedBitmap(bitmap, radius);
    }
}
