/*
 * Checks that application start leaves Universal Image Loader's singleton initialised. It also
 * checks that an avatar with a null address shows the default avatar drawable.
 */
package com.cydavo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.cydavo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilsTest {

    @Test
    public void appStartSetsUpTheLoaderAndAvatarsFallBackToTheDefault() {
        // ShApplication.onCreate runs AppInitializer.initSdks, which sets up the image loader.
        assertTrue(ImageLoader.getInstance().isInited());

        // A plain ImageView, not in any layout, is enough because only its drawable is read.
        ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoaderUtils.displayAvatar(avatar, null,
                ImageLoaderUtils.getAvatarOptions(RuntimeEnvironment.getApplication()));
        // Robolectric records which resource a drawable was made from. The assertion runs with no
        // looper idling, so the default must already be set when displayAvatar returns.
        assertEquals(R.drawable.user_avatar_default,
                shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
