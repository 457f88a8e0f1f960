/*
 * Robolectric tests of the profile editor for user 1001. The @Before step opens the editor from a
 * plain Intent and waits until the loaded nickname shows, so every test starts from the profile
 * served from apidata/user/profile. Saving is checked by parsing the multipart body of the
 * user/profile request with formField. The address tests share pickerOnGuangdongShenzhen, which
 * turns the picker's two wheels and runs the main looper between turns, because the city wheel
 * refills on a delay.
 */
package com.cydavo.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.wheel.WheelView;
import com.cydavo.app.ScreenTests;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The profile editor, opened the way the user's own home page opens it (a plain Intent from its
 * edit button), loads the profile, and its save posts the edited fields; the nickname rules hold;
 * the address picker (city.json asset) sets the address row.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/profile");

    private UserInfoEditActivity edit;
    private EditText nickname;

    @Before
    public void openEditor() {
        TestLogin.logIn(1001);

        edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class)).setup().get();
        nickname = (EditText) edit.findViewById(R.id.user_info_edit_nickname_edt);
        // The nickname fills only when the profile answer arrives, so this wait is what makes
        // every field's starting value known to the tests.
        ApiServerRule.waitFor(() -> "股海小王".equals(nickname.getText().toString()));
    }

    @Test
    public void saveSendsTheEditedProfile() {
        nickname.setText("股海老王");
        edit.findViewById(R.id.title_bar_right_tv).performClick();
        ApiServerRule.waitFor(() -> edit.isFinishing());

        ApiServer.Request sent = api.lastRequest("user/profile");
        assertEquals("股海老王", formField(sent, "nickname"));
        assertEquals("上海", formField(sent, "address"));
        assertEquals("1", formField(sent, "gender"));
        assertEquals("价值投资", formField(sent, "signature"));
    }

    /** A text field of a multipart form body. */
    private static String formField(ApiServer.Request sent, String name) {
        // After the field's name header line, the pattern skips any further header lines up to the
        // blank line and captures the value up to the next carriage return. For the gender part
        // (header line, blank line, then 1) it returns 1. The closing quote keeps a name from
        // matching a longer field name, and a field that is absent gives null.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n")
                .matcher(sent.bodyText());
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void nicknameKeepsOnlyLettersDigitsAndChinese() {
        nickname.setText("老王!a b");
        // The filter drops the ! and the space as the text is set; idling the main looper runs any
        // posted work before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老王ab", nickname.getText().toString());
        assertEquals(edit.getString(R.string.nickname_standard), ShadowToast.getTextOfLatestToast());

        nickname.setText("");
        edit.findViewById(R.id.title_bar_right_tv).performClick();
        assertEquals(edit.getString(R.string.nickname_can_not_be_null), ShadowToast.getTextOfLatestToast());
        // The looper is idled before checking that no request went out, so a save posted for later
        // would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(api.lastRequest("user/profile"));
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void addressPickerShowsTheChosenProvinceAndCity() {
        Dialog picker = pickerOnGuangdongShenzhen();
        picker.findViewById(R.id.fragment_address_confirm).performClick();

        assertEquals("广东 深圳", ScreenTests.text(edit, R.id.user_info_edit_address_tv));
        assertTrue(!picker.isShowing());
    }

    @Test
    public void aProvinceConfirmedBeforeItsCitiesAreShownGoesWithItsFirstCity() {
        Dialog picker = pickerOnGuangdongShenzhen();
        WheelView provinces = (WheelView) picker.findViewById(R.id.address_wheel_1);
        provinces.setSelection(positionOf(provinces, "浙江"), false);
        // 100 ms is shorter than the 300 ms refill delay, so the city wheel still holds
        // Guangdong's cities when confirm is pressed, yet the address comes out as 浙江 杭州.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        picker.findViewById(R.id.fragment_address_confirm).performClick();

        assertEquals("浙江 杭州", ScreenTests.text(edit, R.id.user_info_edit_address_tv));
    }

    /** The address picker, opened and turned to 广东 深圳. */
    private Dialog pickerOnGuangdongShenzhen() {
        edit.findViewById(R.id.user_info_edit_address_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView provinces = (WheelView) picker.findViewById(R.id.address_wheel_1);
        WheelView cities = (WheelView) picker.findViewById(R.id.address_wheel_2);
        // The wheels fill after the dialog shows, so the looper runs before the first position
        // lookup.
        settle();

        provinces.setSelection(positionOf(provinces, "广东"), false);
        settle(); // the picker refills the city wheel 300 ms after the province stops
        cities.setSelection(positionOf(cities, "深圳"), false);
        settle();
        return picker;
    }

    private static void settle() {
        // One second covers the 300 ms city refill with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The position of the wheel item that shows name. */
    private static int positionOf(WheelView wheel, String name) {
        SpinnerAdapter items = wheel.getAdapter();
        // Each item view is built with no convertView and compared as a CharSequence; the first
        // match wins, and a null adapter or a missing name ends in an AssertionError.
        for (int i = 0; items != null && i < items.getCount(); i++) {
            if (name.contentEquals(((TextView) items.getView(i, null, wheel)).getText())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not on the wheel");
    }
}
