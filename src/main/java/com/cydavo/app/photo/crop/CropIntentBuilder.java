package com.cydavo.app.photo.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the Intent that opens the app's own crop screen, {@link CropImageActivity}: the source
 * image, the crop's aspect ratio, the size of the result and where it is saved.
 */
public class CropIntentBuilder {

    /**
     * Keys read by CropImageActivity; both classes must use the same names.
     */
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";
    static final String EXTRA_OUTPUT_X = "outputX";
    static final String EXTRA_OUTPUT_Y = "outputY";
    static final String EXTRA_SCALE = "scale";
    static final String EXTRA_OUTPUT_FORMAT = "outputFormat";
    static final String EXTRA_QUALITY = "quality";
    static final String EXTRA_RETURN_DATA = "return-data";

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private String outputFormat;
    /**
     * These defaults, quality 100, scale on and no data returned, match what CropImageActivity
     * falls back to.
     */
    private int quality = 100;
    private boolean returnData;
    private boolean scale = true;

    /**
     * @param aspectX the crop's width in the aspect ratio
     * @param aspectY the crop's height in the aspect ratio
     * @param outputX the width of the saved image, in pixels
     * @param outputY the height of the saved image, in pixels
     * @param saveUri where the cropped image is written
     */
    public CropIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        // No checks: a zero or negative aspect leaves the ratio free, and a zero output size skips
        // scaling.
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropIntentBuilder setSource(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /** A Bitmap.CompressFormat name, e.g. "JPEG". */
    public CropIntentBuilder setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    /** The compression quality of the saved image, 0 to 100. */
    public CropIntentBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** Whether the result Intent also carries the cropped bitmap as "data". */
    public CropIntentBuilder setReturnData(boolean returnData) {
        this.returnData = returnData;
        return this;
    }

    /** Whether the crop is scaled to the output size. */
    public CropIntentBuilder setScale(boolean scale) {
        this.scale = scale;
        return this;
    }

    public Intent build(Context context) {
        // An explicit component: this always opens the app's own crop screen, never a system one.
        Intent intent = new Intent(context, CropImageActivity.class);
        // Without setSource the data is null and the crop screen cancels at once.
        intent.setData(sourceImage);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        intent.putExtra(EXTRA_SCALE, scale);
        // A null format is put as is; the activity then writes JPEG.
        intent.putExtra(EXTRA_OUTPUT_FORMAT, outputFormat);
        intent.putExtra(EXTRA_QUALITY, quality);
        intent.putExtra(EXTRA_RETURN_DATA, returnData);
        // With a null saveUri nothing is written, and only return-data can carry the crop back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        return intent;
    }
}
