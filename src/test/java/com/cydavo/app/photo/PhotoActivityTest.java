/*
 * Opens the photo viewer from an avatar view through Navigator and checks three things. The Intent
 * carries the avatar's size, the photo settles at full scale once the enter animation ends, and
 * back shrinks it again before the screen finishes.
 */
package com.cydavo.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void theViewerOpensFromTheAvatarShowsThePhotoAndShrinksBackOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView avatar = new ImageView(host);
        FrameLayout root = new FrameLayout(host);
        root.addView(avatar, new FrameLayout.LayoutParams(100, 100));
        host.setContentView(root);
        // Runs the pending layout, so the 100 by 100 avatar has its size and place before the
        // viewer reads them.
        shadowOf(Looper.getMainLooper()).idle();

        Navigator.openPhotoViewer(host, avatar, "", ImageInfo.ImageType.AVATAR_HD);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        ImageInfo info = (ImageInfo) intent.getSerializableExtra("image_bundle");
        // The original width is the avatar view's laid-out width, 100.
        assertEquals(100, info.getOriginalWidth());

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // One second of looper time lets the enter animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) photo.findViewById(R.id.main_view);
        // The pager's first child is the activity's photoView field, so that field's scale is the
        // one on screen.
        assertSame(photo.photoView, pager.getChildAt(0));
        // The enter animation has ended: the photo is at its place, at full size.
        assertEquals(1f, photo.photoView.getScaleX(), 0.001f);
        assertFalse(photo.isFinishing());

        photo.onBackPressed();
        // Another second lets the exit animation finish and the activity call finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // It shrank back into the avatar's bounds before the screen closed.
        assertTrue(photo.photoView.getScaleX() < 0.5f);
        assertTrue(photo.isFinishing());
    }
}
