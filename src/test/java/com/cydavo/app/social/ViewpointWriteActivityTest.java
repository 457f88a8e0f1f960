/*
 * Robolectric tests of the write screen, each run after a login of user 7. One follows the whole
 * path: typed text, a face sent through the face panel's private listener, and an "@" that opens
 * the user selector, whose result fills in the mention. It then publishes and checks the posted
 * parameters and the result intent. The other sets the camera path, recreates the activity and
 * delivers a camera result, to show that the photo survives recreation.
 */
package com.cydavo.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.search.UserSelectorActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.views.FacePageView;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Writing a viewpoint from the social index's write button: a face from the face panel and an
 * @-mention picked in the user selector go into the text, and publishing posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewpointWriteActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Before
    public void logIn() {
        UserProfile2 me = new UserProfile2();
        // uid 7 is later compared with the writer of the posted status.
        me.uid = 7;
        me.name = "我";
        me.nickname = "我";
        LoginUserManager.getInstance().setLoginUser(me);
    }

    @Test
    public void publishingPostsTheTextWithItsFaceAndMention() throws Exception {
        // The extras SocialIndexFragment's write button gives.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ViewpointWriteActivity.class);
        // board_id 1 comes back as the string "1" in the create request's parameters.
        intent.putExtra("board_id", 1);
        final ViewpointWriteActivity write = Robolectric.buildActivity(ViewpointWriteActivity.class, intent)
                .setup().get();
        ShadowActivity shadow = shadowOf(write);

        EditText content = (EditText) write.findViewById(R.id.content_et);
        content.append("看多");
        // The face listener is a private field of FacePageView, so it is read by reflection and
        // called directly; calling onFaceInput stands in for a tap on a face cell.
        Field faceListener = FacePageView.class.getDeclaredField("faceListener");
        faceListener.setAccessible(true);
        ((FacePageView.OnFaceActionListener) faceListener.get(write.findViewById(R.id.face_page_view)))
                .onFaceInput("[微笑]");
        // The cursor is moved to the end so that the "@" lands after the face; inserting the "@"
        // is what starts the user selector for a result.
        content.setSelection(content.length());
        content.getText().insert(content.getSelectionStart(), "@");
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        assertEquals(UserSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // receiveResult hands the selector's result to the activity; the final text holds the
        // returned mention once, so the typed "@" is replaced by it rather than left beside it.
        shadow.receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_data", "@老王 "));
        assertEquals("看多[微笑]@老王 ", content.getText().toString());

        write.findViewById(R.id.title_bar_right_tv).performClick();
        // The activity finishes once publishing completes, so waiting for isFinishing also waits
        // for the create request.
        ApiServerRule.waitFor(write::isFinishing);

        assertEquals("看多[微笑]@老王 ", api.lastRequest("social/opinion/create_v360").param("content"));
        assertEquals("1", api.lastRequest("social/opinion/create_v360").param("board_id"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // edit_type 4 marks a newly written viewpoint. The returned status carries id "t9" from
        // the create response, and its writer is the logged-in uid 7.
        assertEquals(4, shadow.getResultIntent().getIntExtra("edit_type", 0));
        Status posted = (Status) shadow.getResultIntent().getSerializableExtra("result_ok_timeline");
        assertEquals("t9", posted.timelineId);
        assertTrue(posted.writer.uid == 7);
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsShown() {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ViewpointWriteActivity.class);
        intent.putExtra("board_id", 1);
        ActivityController<ViewpointWriteActivity> controller = Robolectric
                .buildActivity(ViewpointWriteActivity.class, intent).setup();
        // What the menu's "take a photo" item stores before it opens the camera.
        controller.get().cameraPath = new File(controller.get().getCacheDir(), "camera.jpg").getPath();
        // recreate() destroys the activity and builds a new one from its saved state, so the new
        // instance knows cameraPath only if it was saved and restored.
        ViewpointWriteActivity write = controller.recreate().get();

        // 36 is the request code used for the camera here; with null data, the photo can only be
        // found through the restored camera path.
        write.onActivityResult(36, Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, write.findViewById(R.id.extra_photo).getVisibility());
    }
}
