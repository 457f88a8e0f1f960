/*
 * Runs the image chooser against a media-store provider registered in place of the system one, and
 * walks a whole pick. The pick goes through the folder grid, then the image list of one folder,
 * then the result passed back through the chooser to ImagePicker. The provider answers each query
 * with the file paths whose mime type is among the selection arguments. The scan's async task runs
 * on the test thread, so one looper idle fills the grid.
 */
package com.cydavo.app.photo.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cydavo.R;
import com.cydavo.app.utils.ImagePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {

    /** The media store of a phone with three photos in two folders, and one GIF. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Only the DATA column is returned, so the folder names the chooser shows, such as
            // Camera, come from these paths.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            String[][] rows = {
                    {"/sdcard/DCIM/Camera/a.jpg", "image/jpeg"},
                    {"/sdcard/Pictures/Screenshots/s.png", "image/png"},
                    {"/sdcard/DCIM/Camera/b.jpg", "image/jpeg"},
                    {"/sdcard/Download/x.gif", "image/gif"}};
            for (String[] row : rows) {
                // A row is kept only when its mime type is among the selection arguments, so the
                // query must send the mime types it wants there. The test expects two folders, so
                // the GIF row must fall outside the types the chooser asks for.
                if (Arrays.asList(selectionArgs).contains(row[1])) {
                    cursor.addRow(new Object[] {row[0]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers FakeMediaStore under the media-store authority, so queries to MediaStore URIs
        // reach it.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
        // The scan runs at once on the calling thread; its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the inline executor set in setUp after each test.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void theChooserListsTheFoldersAndHandsBackThePickedImage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 37 is carried through and used again at the end, when the picked URI is
        // read.
        ImagePicker.openCameraChooser(host, 37);
        Intent chooserIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, chooserIntent)
                .setup().get();
        // Delivers the scan result that was posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        GridView groups = (GridView) chooser.findViewById(R.id.main_view);
        // Three photos in two folders: Camera holds a.jpg and b.jpg, and Screenshots holds s.png.
        assertEquals(2, groups.getAdapter().getCount());
        GroupAdapter adapter = (GroupAdapter) groups.getAdapter();
        assertEquals("Camera", adapter.getGroup(0).getDirName());
        assertEquals(2, adapter.getGroup(0).getImageCount());

        // Opening the Camera folder starts the image list for a result.
        groups.performItemClick(null, 0, 0);
        Intent listIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(ImageListActivity.class.getName(), listIntent.getComponent().getClassName());
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, listIntent).setup().get();
        GridView images = (GridView) list.findViewById(R.id.images_gv);
        assertEquals(2, images.getAdapter().getCount());

        // Position 1 is the second Camera image, b.jpg, in the order the provider returned the
        // rows.
        images.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.getStringExtra("extra_path"));

        // Hands the list's result to the chooser, which then finishes with its own result.
        shadowOf(chooser).receiveResult(listIntent, Activity.RESULT_OK, picked);
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // getPickedImageUri turns the chosen path into a file URI for request code 37.
        assertEquals(Uri.parse("file:///sdcard/DCIM/Camera/b.jpg"),
                ImagePicker.getPickedImageUri(host, 37, result));
    }
}
