/*
 * Covers the user-side screens with Robolectric against responses from apidata/jobsuser/user. Each
 * test except the help page logs in as uid 1001 through TestLogin, then either opens the screen
 * through Navigator from a caller activity or builds it from a plain Intent. The tests poll with
 * ApiServerRule.waitLettingTimeRun until the screen shows loaded data, then check the requests the
 * rule recorded. Shared helpers count list rows without header and footer views, read multipart
 * form fields out of a request body, and find the first view of a type in a window.
 */
package com.cydavo.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.app.ScreenTests;
import com.cydavo.R;
import com.cydavo.app.db.dao.ArticleDao;
import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.FavoriteEntry;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.market.PortfolioStockManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user's screens, each opened the way the program opens it: a user's home page, the fans and
 * friends lists, the invitation, the profile form after registering, the interest picker and the
 * help page (from the login screen). Nothing in the program opens the favourites list, the
 * notifications or the login screen: they are opened by their Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/user");

    /**
     * The fields are set on the object TestLogin returns, and the profile form later shows this
     * nickname, so the changes reach the logged-in user; defaultAvatar decides whether saving the
     * form is blocked.
     */
    private static UserProfile2 logIn(boolean defaultAvatar) {
        UserProfile2 me = TestLogin.logIn(1001);
        me.nickname = "股海小王";
        me.gender = 2;
        me.address = "上海";
        me.isDefaultAvatar = defaultAvatar;
        return me;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks posted for that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts data rows only, because the adapter's count includes header and footer views. A null
     * adapter, before anything is bound, counts as 0. For example, one header, two items and one
     * footer give 4 - 1 - 1 = 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Index i counts from the first data row, so row(list, 0) is the first item whatever the
     * header count.
     */
    private static Object row(ListView list, int i) {
        return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    private static UserProfile3 user(long uid, String nickname) {
        UserProfile3 user = new UserProfile3();
        user.uid = uid;
        user.nickname = nickname;
        return user;
    }

    @Test
    public void userPageShowsTheUserAndFollowsThem() {
        logIn(false);
        Activity from = ScreenTests.caller();
        Navigator.openUserProfile(from, user(7, "老王"));
        final UserActivity page = ScreenTests.openNext(from, UserActivity.class);
        final TextView fans = (TextView) page.findViewById(R.id.header_user_fans_tv);
        // Waiting on the fans text lets time run until the profile response is bound; the name and
        // the follow count are read only after that.
        ApiServerRule.waitLettingTimeRun(() -> "34".equals(fans.getText().toString()));
        assertEquals("老王", ((TextView) page.findViewById(R.id.header_user_name)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.header_user_focus_tv)).getText().toString());
        assertEquals("1", api.lastRequest("user/7/center/profile").param("type"));

        // On another user's page this icon acts as the follow button: its click posts user/follow
        // with the viewed uid as follower_uid.
        page.findViewById(R.id.header_user_edit_iv).performClick();
        // Both the request and the success toast are awaited, so a toast left by an earlier step
        // cannot satisfy the wait alone.
        ApiServerRule.waitLettingTimeRun(() -> api.lastRequest("user/follow") != null
                && page.getString(R.string.follow_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7", api.lastRequest("user/follow").param("follower_uid"));

        // Tapping the fans count starts FansListActivity for the viewed user, passed as the
        // serializable extra named user.
        fans.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FansListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, ((UserProfile3) next.getSerializableExtra("user")).uid);
    }

    @Test
    public void fansListShowsTheFans() {
        UserProfile2 me = logIn(false);
        Activity from = ScreenTests.caller();
        Navigator.openFansList(from, me);
        FansListActivity fans = ScreenTests.openNext(from, FansListActivity.class);
        final ListView list = findView(fans, ListView.class);
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 2);
        assertEquals(7, ((FollowInfo) row(list, 0)).uid);
        assertEquals(9, ((FollowInfo) row(list, 1)).uid);
        // This only checks that a request with that path was recorded; the list content is checked
        // above.
        assertTrue(api.lastRequest("user/1001/fans/1") != null);
    }

    @Test
    public void friendsListShowsTheFriends() {
        UserProfile2 me = logIn(false);
        Activity from = ScreenTests.caller();
        Navigator.openFriendsList(from, me);
        FriendsListActivity friends = ScreenTests.openNext(from, FriendsListActivity.class);
        final ListView list = (ListView) friends.findViewById(R.id.user_list);
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 2);
        assertTrue(api.lastRequest("user/1001/friends") != null);
        // Best total return first, as in the follow list.
        assertEquals(8, ((FollowInfo) row(list, 0)).uid);
    }

    @Test
    public void favouritesListNewestFirstAndDeletesTheChecked() {
        logIn(false);
        ArticleDao dao = ArticleDao.getInstance();
        dao.insertArticle(favorite("旧文章", "2016-03-01 08:00:00"));
        dao.insertArticle(favorite("新文章", "2016-03-08 08:00:00"));

        // Built from a plain Intent; the rows shown carry the titles just inserted into the local
        // database.
        FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        final ListView list = (ListView) favorites.findViewById(R.id.loadmore_lv);
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 2);
        // The entry with the later createAt comes first, so the list is ordered newest first.
        assertEquals("新文章", ((FavoriteEntry) row(list, 0)).title);

        // A long press selects the row and shows the delete action.
        int first = list.getHeaderViewsCount();
        // The listener is called directly with a null view, so the position has to include the
        // header offset to select the first data row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        View delete = favorites.findViewById(R.id.title_bar_right_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete is checked three ways: one row left in the list, one type 1 article left in
        // the database, and RESULT_OK set on the screen.
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 1);
        assertEquals("旧文章", ((FavoriteEntry) row(list, 0)).title);
        List<?> left = dao.queryArticles("type=1", null, null);
        assertEquals(1, left.size());
        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
    }

    /**
     * Type 1 is what the queryArticles filter in the favourites test selects, so both inserted
     * entries fall under it.
     */
    private static FavoriteEntry favorite(String title, String createAt) {
        FavoriteEntry entry = new FavoriteEntry();
        entry.title = title;
        entry.type = 1;
        entry.content = "88";
        entry.url = "http://127.0.0.1/a/88";
        entry.createAt = createAt;
        return entry;
    }

    @Test
    public void invitationShowsTheCodeAndSharesItsText() {
        logIn(false);
        // The mine tab's item opens it with a plain Intent.
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        final TextView code = (TextView) invite.findViewById(R.id.invite_friend_code_tv);
        // The code appears once the invitecode response is bound, and that request is expected to
        // carry the logged-in uid 1001.
        ApiServerRule.waitLettingTimeRun(() -> "K8D2Q".equals(code.getText().toString()));
        assertEquals("1001", api.lastRequest("/middleware/api/reward/invitecode").param("uid"));

        invite.findViewById(R.id.invite_friend_action_tv).performClick();
        // The share action shows an item-list dialog whose last item is the generic more option,
        // and that item starts a chooser.
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadowPanel = shadowOf(panel);
        CharSequence[] items = shadowPanel.getItems();
        assertEquals(invite.getString(R.string.more), items[items.length - 1].toString());
        shadowPanel.clickOnItem(items.length - 1);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, so the share text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在股英雄炒股，填我的邀请码K8D2Q领金币", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationsAreListedAndCleared() {
        logIn(false);
        final UserMessageNotificationActivity notices = Robolectric
                .buildActivity(UserMessageNotificationActivity.class).setup().get();
        final ListView list = findView(notices, ListView.class);
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 2);
        assertEquals("赞了你的观点", ((Comment) row(list, 0)).content);

        // The clear action only counts as shown after the notifications have loaded.
        assertTrue(notices.findViewById(R.id.title_bar_right_tv).isShown());
        notices.findViewById(R.id.title_bar_right_tv).performClick();
        // Clearing asks for confirmation in a dialog; after confirming, the screen sends the flush
        // request, shows the toast and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        ApiServerRule.waitLettingTimeRun(() -> notices.isFinishing());
        assertTrue(api.lastRequest("social/1001/attention/flush") != null);
        assertEquals(notices.getString(R.string.all_message_is_cleaned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileFormPostsTheFieldsAndGoesToTheMainScreen() {
        logIn(false);
        // UserRegisterSubmitActivity opens it with a plain Intent once registered.
        UserFillInInfoActivity form = Robolectric.buildActivity(UserFillInInfoActivity.class).setup().get();
        // The form starts from the nickname that logIn set on the user.
        EditText nickname = (EditText) form.findViewById(R.id.edit_nickname_edt);
        assertEquals("股海小王", nickname.getText().toString());
        nickname.setText("股海老王");
        form.findViewById(R.id.edit_gender_tv).performClick();
        // Picking male in the gender dialog sets the field text; the saved request below carries
        // gender 1, while logIn had set 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.male_layout).performClick();
        assertEquals(form.getString(R.string.male),
                ((TextView) form.findViewById(R.id.edit_gender_tv)).getText().toString());

        form.findViewById(R.id.btn_user_edit_save).performClick();
        // Saving ends by starting HomeTabActivity, so the profile post has been made by the time
        // the request is read.
        ApiServerRule.waitLettingTimeRun(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        ApiServer.Request sent = api.lastRequest("user/profile");
        assertEquals("股海老王", formField(sent, "nickname"));
        assertEquals("1", formField(sent, "gender"));
        // The address was not edited, so the value set in logIn is sent unchanged.
        assertEquals("上海", formField(sent, "address"));
    }

    @Test
    public void profileFormAsksForAnAvatarFirst() {
        // With the default-avatar flag set, saving stops at a toast asking for an avatar: no
        // user/profile request is recorded and no screen is started.
        logIn(true);
        UserFillInInfoActivity form = Robolectric.buildActivity(UserFillInInfoActivity.class).setup().get();
        form.findViewById(R.id.btn_user_edit_save).performClick();
        ApiServerRule.waitLettingTimeRun(() -> form.getString(R.string.user_account_add_avatar).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(api.lastRequest("user/profile"));
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    /** A text field of a multipart form body. */
    private static String formField(ApiServer.Request sent, String name) {
        // Finds the part whose header line names the field and skips the rest of that line. It
        // then skips any further header lines ending in CRLF and the blank CRLF line, and captures
        // the value up to the next CR. For example, a part named gender with value 1 gives "1"; a
        // field that is absent gives null.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n")
                .matcher(sent.bodyText());
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void interestPickerSendsTheChosenIndustries() {
        logIn(false);
        // As the watchlist's "add interests" button builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSelectInterestActivity.class);
        intent.putExtra("select_origin", 1);
        final UserSelectInterestActivity picker = Robolectric
                .buildActivity(UserSelectInterestActivity.class, intent).setup().get();
        final ListView list = findView(picker, ListView.class);
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 3);
        assertEquals("银行", ((UserProfile) row(list, 0)).userName);

        // populateItems makes the ListView create its child views, so getChildAt below returns
        // rows that can be clicked.
        shadowOf(list).populateItems();
        int first = list.getHeaderViewsCount();
        // Clicking the first and third data rows picks two industries. Confirming sends their ids
        // joined by a comma, 801,803, and afterwards the portfolio manager holds the two stock ids
        // checked below.
        list.performItemClick(list.getChildAt(first), first, 0);
        list.performItemClick(list.getChildAt(first + 2), first + 2, 0);
        picker.findViewById(R.id.confirm_tv).performClick();
        ApiServerRule.waitLettingTimeRun(() -> picker.isFinishing());
        assertEquals("801,803", api.lastRequest("stock/industry/focus").param("industry"));
        assertEquals("sh600000,sh600519", PortfolioStockManager.getInstance().getStockIds());
    }

    @Test
    public void helpPageFindsTheNewVersion() {
        // The login screen's help icon opens it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_user_help).performClick();
        final UserHelpActivity help = ScreenTests.openNext(login, UserHelpActivity.class);
        // Clicking the check-release item sends check/version; the item's name then changes to the
        // new-version text and a dialog is shown.
        help.findViewById(R.id.user_help_item_check_release).performClick();
        final TextView name = (TextView) help.findViewById(R.id.user_help_item_check_release)
                .findViewById(R.id.item_setting_name);
        ApiServerRule.waitLettingTimeRun(() -> help.getString(R.string.find_new_version).equals(name.getText().toString()));
        assertTrue(api.lastRequest("check/version") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Starts from the window's decor view, so the whole screen is searched; returns null when no
     * view of the type exists.
     */
    private static <T extends View> T findView(Activity activity, Class<T> type) {
        return findView(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is neither the type nor a group ends its branch; a group's children are
        // searched in index order, and the first match found is returned.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
