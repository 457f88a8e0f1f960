/*
 * Starts image-picking, camera and crop activities for a result, and turns the returned intent
 * back into a Uri. Request code 37 goes with the in-app chooser, 34 with ACTION_GET_CONTENT and 33
 * with ACTION_OPEN_DOCUMENT. getPickedImageUri relies on the caller passing back the same code
 * that openImagePicker used. The crop helpers first create AppConfig.cropDir, then ask for the
 * result to be written to the given destination Uri rather than returned in the intent.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.cydavo.R;
import com.cydavo.app.exception.ChoosePictureException;
import com.cydavo.app.photo.chooser.ImageChooserActivity;
import com.cydavo.app.photo.crop.CropIntentBuilder;
import com.cydavo.app.user.PhotoPathResolver;
import com.cydavo.common.utils.FileUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.io.File;

/**
 * Utility class for common image operations.
 */
public class ImagePicker {

    /**
     * Open image picker depending on the OS version.
     * 
     * @param usePhoto true to use the system picker, false to use the built-in chooser
     */
    public static void openImagePicker(Activity context, boolean usePhoto) {
        try {
        	if(!usePhoto){
        		openCameraChooser(context, 37);
        	}else{
                // API 19 and up uses ACTION_OPEN_DOCUMENT under code 33; older versions use
                // ACTION_GET_CONTENT under code 34.
                if (Build.VERSION.SDK_INT < 19) {
                    pickFromGallery(context, 34);
                } else {
                    pickFromDocuments(context, 33);
                }
        	}
        } catch (Exception e) {
            // Any exception while starting the system picker, such as no app handling the intent,
            // falls back to the in-app chooser under code 37.
            openCameraChooser(context, 37);
        }
    }

    /**
     * Returns the Uri of the picked image.
     */
    public static Uri getPickedImageUri(Context context, int requestCode, Intent data) throws ChoosePictureException {

        Uri uri = null;
        // Null data, or a request code other than 33, 34 or 37, gives a null Uri.
        if (null != data) {
            switch (requestCode) {
            case 33: {
                uri = data.getData();
                // A document Uri is accepted only when PhotoPathResolver maps it to a non-empty
                // path; otherwise ChoosePictureException signals the failed pick. The Uri is
                // returned, not the path.
                final String path = PhotoPathResolver.resolvePath(context, uri);
                if (TextFormatUtils.isEmptyOrNull(path)) {
                    throw new ChoosePictureException();
                }
            }
                break;

            case 34:
                uri = data.getData();
                break;

            case 37:
                // The chooser's result must carry the "extra_path" extra, since new File(null)
                // throws NullPointerException.
                String path = data.getStringExtra("extra_path");
                uri = Uri.fromFile(new File(path));
                break;
            }

        }
        return uri;
    }

    /**
     * Opens photo picker for image selection in older OS.
     */
    public static void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens photo picker for image selection in newer OS.
     */
    public static void pickFromDocuments(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 加入拍照功能的photo picker
     */
    public static void openCameraChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Redirects to activity to crop an image.
     */
    public static void cropImage(Activity activity, Uri src, Uri dest, int width, int height, int requestCode) {
        cropImageWithAspect(activity, src, dest, width, height, 1, 1, requestCode);
    }

    /**
     * Crops an image with the system crop activity.
     */
    public static void cropImageWithAspect(Activity activity, Uri src, Uri dest, int width, int height,
            int aspectWidth, int aspectHeight, int requestCode) {
        // The crop directory is created first, so a dest Uri inside it can be written.
        FileUtils.makeDirs(AppConfig.cropDir);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectWidth);
        intent.putExtra("aspectY", aspectHeight);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
        // With return-data false, the crop activity writes a JPEG to the EXTRA_OUTPUT Uri instead
        // of putting a bitmap in the result intent. The caller reads dest once the result arrives.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Crops an image with the built-in crop activity.
     */
    public static void cropImageWithLibrary(Activity activity, Uri src, Uri dest, int width, int height,
            int requestCode) {
        cropImageWithLibraryAspect(activity, src, dest, width, height, 1, 1, requestCode);
    }

    /**
     * Crops an image with the built-in crop activity.
     */
    public static void cropImageWithLibraryAspect(Activity activity, Uri src, Uri dest, int width, int height,
            int aspectWidth, int aspectHeight, int requestCode) {
        FileUtils.makeDirs(AppConfig.cropDir);
        // Same contract as cropImageWithAspect, but built through CropIntentBuilder, at JPEG
        // quality 100, with the output written to dest.
        CropIntentBuilder intentBuilder = new CropIntentBuilder(aspectWidth, aspectHeight, width, height, dest);
        intentBuilder.setOutputFormat(Bitmap.CompressFormat.JPEG.toString());
        intentBuilder.setQuality(100);
        intentBuilder.setReturnData(false);
        intentBuilder.setScale(true);
        intentBuilder.setSource(src);
        activity.startActivityForResult(intentBuilder.build(activity), requestCode);
    }

    /**
     * Takes photo using default camera.
     */
    public static void takePhoto(Activity activity, String imageUri, int requestCode) {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to the given file path, so external storage must be available. Without
        // it, or if starting the camera throws, a toast is shown and no result arrives.
        if (AppConfig.isSdCardAvailable()) {
            try {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUri)));
                activity.startActivityForResult(getImageByCamera, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, R.string.device_not_suport_take_picture);
            }
        } else {
            ToastUtils.showToast(activity, R.string.sd_invailable);
        }

    }

    /**
     * 把Uri的路径转化成文件Uri字符串.
     */
    public static String uriToFilePath(Uri imageUri) {
        return Uri.decode(Uri.fromFile(new File(imageUri.getPath())).toString());
    }

    /**
     * 把文件路径名转化成imageUri.
     */
    public static String pathToFileUri(String filePath) {
        return Uri.decode(Uri.fromFile(new File(filePath)).toString());
    }
}
