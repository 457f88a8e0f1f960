/*
 * Decodes the image the Intent points to, gives it to CropImageView with the requested ratio, and
 * on Save cuts the framed bitmap pixels out, scales them when asked, writes them to the output Uri
 * and returns RESULT_OK. A failed decode or write, and Discard, finish with RESULT_CANCELED.
 */
package com.cydavo.app.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.cydavo.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own crop screen, used where the system has none: the user frames part of the image
 * (see {@link CropIntentBuilder} for what the Intent gives), and Save writes that part, scaled to
 * the output size, to the output Uri and answers RESULT_OK.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /** The decoded image is kept below this size on each side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView cropView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_save_btn).setOnClickListener(this);
        findViewById(R.id.crop_discard_btn).setOnClickListener(this);

        Intent intent = getIntent();
        // A missing, unreadable or undecodable source ends the screen at once, before the view is
        // given anything.
        bitmap = decode(intent.getData());
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra(CropIntentBuilder.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(CropIntentBuilder.EXTRA_ASPECT_Y, 0);
        // Both parts of the ratio must be positive; if either is missing or 0 the view gets 0, a
        // free ratio. For 4 and 3 it gets 1.333.
        cropView.setImage(bitmap, aspectX > 0 && aspectY > 0 ? aspectX / (float) aspectY : 0);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, which is why the stream is opened again for the
            // real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles until both sides fit, by integer division: 5000 by 3000 gives 2500 and then
            // 1250 wide, so inSampleSize ends at 4.
            while (options.outWidth / options.inSampleSize > MAX_DECODE_SIZE
                    || options.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (IOException e) {
            // An unreadable provider and a denied permission both mean no image.
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save_btn) {
            save();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void save() {
        Intent intent = getIntent();
        Rect rect = cropView.getCropRect();
        // An empty frame leaves the screen open with no result set.
        if (rect == null || rect.isEmpty()) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        int outputX = intent.getIntExtra(CropIntentBuilder.EXTRA_OUTPUT_X, 0);
        int outputY = intent.getIntExtra(CropIntentBuilder.EXTRA_OUTPUT_Y, 0);
        // Scaling is on unless turned off, and needs both output sizes above 0; otherwise the crop
        // keeps its own pixel size.
        if (intent.getBooleanExtra(CropIntentBuilder.EXTRA_SCALE, true) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        Intent result = new Intent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String formatName = intent.getStringExtra(CropIntentBuilder.EXTRA_OUTPUT_FORMAT);
            if (formatName != null) {
                try {
                    format = Bitmap.CompressFormat.valueOf(formatName);
                } catch (IllegalArgumentException ignored) {
                    // an unknown name keeps JPEG
                }
            }
            try {
                // A write failure cancels, so the caller does not get RESULT_OK for an image that
                // was not written.
                OutputStream out = getContentResolver().openOutputStream(output);
                cropped.compress(format, intent.getIntExtra(CropIntentBuilder.EXTRA_QUALITY, 100), out);
                out.close();
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.setData(output);
        }
        // Without an output Uri the result carries no data; the bitmap comes back in the extra
        // data only when return-data is set.
        if (intent.getBooleanExtra(CropIntentBuilder.EXTRA_RETURN_DATA, false)) {
            result.putExtra("data", cropped);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
