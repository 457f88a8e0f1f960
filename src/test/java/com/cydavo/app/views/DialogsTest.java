/*
 * Builds ConfirmDialog and ChoiceDialog in a bare activity, shows them, then idles the main looper
 * so they are on screen before their views are clicked. One-element arrays carry what the
 * anonymous listeners saw back to the assertions.
 */
package com.cydavo.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void confirmDialogShowsAndCallsTheButtonBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        final int[] clicks = { 0 };
        dialog.setTitleText("提示");
        dialog.setMessageText("确定退出吗？");
        // With a single button the left view is hidden, and the right one carries this listener.
        // The listener closes the dialog itself.
        dialog.setSingleButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
                dialog.dismiss();
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_left).getVisibility());
        dialog.findViewById(R.id.confirm_dialog_right).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogHandsBackThePickedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Items appear in the order given.
        ChoiceDialog dialog = new ChoiceDialog(activity, new String[] { "不到1年", "1年", "2年" });
        final String[] picked = { null };
        dialog.setTitleText("选择投资年限");
        dialog.setOnItemClickListener(new SelectDialog.OnSelectListener() {
            @Override
            public void onSelect(String name) {
                picked[0] = name;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) dialog.findViewById(R.id.select_dialog_list);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is "1年". The listener receives the item's text, the list marks that position
        // checked, and the dialog closes without the listener dismissing it.
        list.performItemClick(null, 1, 1);
        assertEquals("1年", picked[0]);
        assertEquals(1, list.getCheckedItemPosition());
        assertFalse(dialog.isShowing());
    }
}
