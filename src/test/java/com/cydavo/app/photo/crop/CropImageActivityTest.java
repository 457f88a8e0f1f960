/*
 * Writes a 300 by 200 red PNG to a temporary folder and asks ImagePicker to crop it to 120 by 120
 * into another file. It then presses the crop screen's save button and checks both the result
 * Intent and the size of the decoded saved file.
 */
package com.cydavo.app.photo.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cydavo.R;
import com.cydavo.app.utils.ImagePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theAvatarCropSavesASquareOfTheAskedSize() throws Exception {
        // The source is 300 by 200, not the shape of the 120 by 120 output, so the saved size
        // shows the requested output size was used.
        File source = folder.newFile("photo.png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(source);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File saved = new File(folder.getRoot(), "avatar.jpg");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The source URI, the target URI, the 120 by 120 output size and request code 7 go into
        // the crop Intent.
        ImagePicker.cropImageWithLibrary(host, Uri.fromFile(source), Uri.fromFile(saved), 120, 120, 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Runs the pending main-looper work before the save click.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.crop_save_btn).performClick();

        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result Intent's data is the file URI the crop was asked to write.
        assertEquals(Uri.fromFile(saved), shadow.getResultIntent().getData());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(120, result.getWidth());
        assertEquals(120, result.getHeight());
    }
}
