/*
 * Drives each settings-related screen under Robolectric against canned API replies, then checks
 * what the screen sent, showed or started next. Every test starts logged in as user 1001 with the
 * click guard opened for the next click. Most tests build a screen with buildActivity().setup(),
 * click views by id and read the next started Intent from the shadow activity. Steps that go
 * through the API wait on a condition before asserting, then read the recorded request back by its
 * path to check its parameters. The private helpers at the end count list rows and search a view
 * tree by class.
 */
package com.cydavo.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.app.ScreenTests;
import com.cydavo.R;
import com.cydavo.app.entry.OrderInfo;
import com.cydavo.app.entry.SystemMessage;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.shopping.ShoppingMallActivity;
import com.cydavo.app.user.fund.FundAllocateActivity;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;
import com.cydavo.testutil.TestLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screens, each opened the way the program opens it: the settings items (about,
 * feedback, logout), the report screen from an article, the mall's order list, the message centre
 * (MessageActivity's plain Intent) and the launch ad's web page. Nothing in the program opens the
 * stock-logo switch or the download-cancel dialog: they are opened by their Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Serves replies from the given asset folder for each test and keeps the requests, so a test
     * can read them back with lastRequest or server().getRequests().
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/setting");

    @Before
    public void logIn() {
        // Runs before every test, so each screen opens for a logged-in user and its first click is
        // let through the guard.
        TestLogin.logIn(1001);
        ClickGuards.allowNextClick();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * can be clicked.
     */
    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks the confirm view of the newest dialog. It throws a NullPointerException if no dialog
     * has been shown or the dialog lacks dlg_md_confirm_tv.
     */
    private static void clickDialogConfirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
    }

    @Test
    public void logoutForgetsTheUserAndRestartsAtTheSplash() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_logout).performClick();
        clickDialogConfirm();
        // Logout completes asynchronously, so the test waits for the login state to clear before
        // it looks for the next screen.
        ApiServerRule.waitFor(() -> !LoginChecker.isLoggedIn());
        // peek leaves the Intent queued, so getNextStartedActivity below still returns it.
        ApiServerRule.waitLettingTimeRun(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // An empty cookie in prefs shows that the stored session was cleared, not only the
        // in-memory login.
        assertEquals("", AppPrefs.getPrefs().getLoginCookie());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheDisclaimer() {
        // Robolectric's package manager gives the app no signature; a device always has one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.cydavo").signatures = new Signature[] { new Signature("00") };
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_about).performClick();
        AboutActivity about = ScreenTests.openNext(settings, AboutActivity.class);
        // Only the prefix is checked, so any suffix after 1.0 in the shown version still passes.
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("1.0"));

        about.findViewById(R.id.about_disclaimer).performClick();
        WebViewActivity web = ScreenTests.openNext(about, WebViewActivity.class);
        // The WebView is found by class: it is the first match in a depth-first walk of the
        // window's views.
        WebView page = findView(web, WebView.class);
        assertEquals("https://www.appsite.example/docs/statement_wc.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackSendsTheTextAndContact() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_feedback).performClick();
        final FeedbackActivity feedback = ScreenTests.openNext(settings, FeedbackActivity.class);
        TextView submit = (TextView) feedback.findViewById(R.id.title_bar_right_tv);
        // Submit is visible but starts disabled while the feedback field is empty.
        assertTrue(submit.isShown());
        assertFalse(submit.isEnabled());

        ((EditText) feedback.findViewById(R.id.feedback_edt)).setText("  行情刷新太慢 ");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000000");
        // Entering text enables submit.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The screen finishing marks that the reply has been handled, so the request and toast are
        // checked after it.
        ApiServerRule.waitLettingTimeRun(() -> feedback.isFinishing());

        ApiServer.Request sent = api.lastRequest("/api/user/feedback");
        // The spaces typed before and after the text are trimmed before it is sent.
        assertEquals("行情刷新太慢", sent.param("content"));
        assertEquals("13800000000", sent.param("contact"));
        assertEquals("Android", sent.param("os_name"));
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportSendsTheChosenReasonForTheArticle() {
        // As ArticleActivity's report item builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("target_id", 77L);
        intent.putExtra("target_type", 0);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // Choosing the free-text reason makes its text box visible.
        report.findViewById(R.id.item_feedback).performClick();
        EditText text = (EditText) report.findViewById(R.id.et_feedback);
        assertEquals(View.VISIBLE, text.getVisibility());
        // Submitting that reason with an empty box only shows a warning toast.
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals(report.getString(R.string.hearsay_detail_report_feedback_empty_warning),
                ShadowToast.getTextOfLatestToast());
        text.setText("标题与内容不符");
        report.findViewById(R.id.btn_submit).performClick();
        // The wait needs both the result dialog with its content view and the recorded request,
        // because either may come first.
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_tv) != null
                && api.lastRequest("/api/report") != null);

        ApiServer.Request sent = api.lastRequest("/api/report");
        // With the free-text row chosen, the type is sent as "4" together with the article id and
        // type from the Intent.
        assertEquals("4", sent.param("type"));
        assertEquals("77", sent.param("target_id"));
        assertEquals("0", sent.param("target_type"));
        assertEquals("标题与内容不符", sent.param("content"));
    }

    @Test
    public void aTappedReportRowAloneIsTicked() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Before any tap, the first row is the one ticked.
        assertEquals(Arrays.asList(R.id.item_lack_or_error), ticked(report));
        report.findViewById(R.id.item_advertise).performClick();
        assertEquals(Arrays.asList(R.id.item_advertise), ticked(report));
        report.findViewById(R.id.item_feedback).performClick();
        assertEquals(Arrays.asList(R.id.item_feedback), ticked(report));
    }

    /**
     * Returns the ids of the report rows whose item_iv_report image is selected, in the order
     * listed. For example, after a tap on item_advertise it gives [item_advertise]. Each row must
     * contain that child, or the lookup throws.
     */
    private static List<Integer> ticked(Activity report) {
        List<Integer> rows = new ArrayList<>();
        for (int id : new int[] { R.id.item_lack_or_error, R.id.item_advertise, R.id.item_repeat,
                R.id.item_out_date, R.id.item_feedback }) {
            if (report.findViewById(id).findViewById(R.id.item_iv_report).isSelected()) {
                rows.add(id);
            }
        }
        return rows;
    }

    @Test
    public void clearCacheCountsAndRemovesTheImageLoadersPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is pointed at the app's storage directory and marked mounted, and write
        // permission is granted, so the cache code finds a writable disk.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.storageDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the image cache file for the ad URL and a file in the download directory get 1 MiB
        // of zeros.
        File picture = new File(AppUtils.getImageCachePath(app, "http://127.0.0.1/ad/launch.png"));
        File download = new File(AppConfig.downloadDir, "v2");
        for (File file : new File[] { picture, download }) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1024 * 1024]);
        }

        SettingActivity settings = openSettings();
        // Two files of 1,048,576 bytes each show as 2.00MB, so the size is summed across both
        // folders.
        ScreenTests.waitForText(settings, "2.00MB");
        settings.findViewById(R.id.setting_item_clear_cache).performClick();
        clickDialogConfirm();
        // After the confirm, the shown size falls to 0.00MB once clearing ends.
        ApiServerRule.waitLettingTimeRun(() -> ScreenTests.withText(ScreenTests.root(settings), "0.00MB") != null);
        assertEquals(settings.getString(R.string.clear_over), ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        assertFalse(download.exists());
    }

    @Test
    public void orderListShowsTheOrdersAndOpensFundAllocationForAnUsableOne() {
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        // The title bar's right icon in the mall opens the order list.
        mall.findViewById(R.id.title_bar_right_iv).performClick();
        final OrderManagementActivity orders = ScreenTests.openNext(mall, OrderManagementActivity.class);
        final ListView list = findView(orders, ListView.class);
        // rows leaves out header and footer views, so 2 means two orders have loaded.
        ApiServerRule.waitLettingTimeRun(() -> rows(list) == 2);
        assertEquals("1", api.lastRequest("/api/user/purchase/order_list").param("page"));
        // Adapter positions include headers, so the first order is at getHeaderViewsCount().
        assertEquals("A100", ((OrderInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).orderId);

        // populateItems creates the list's child views, so a row's status view can be found and
        // clicked.
        shadowOf(list).populateItems();
        TextView use = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.order_status_tv);
        assertEquals("去使用", use.getText().toString());
        use.performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(FundAllocateActivity.class.getName(), next.getComponent().getClassName());
        // The usable order's status view starts FundAllocateActivity with type 2 and the tapped
        // order's id.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("A100", next.getStringExtra("order_id"));
    }

    @Test
    public void messageCentreListsTheMessagesUnderTheirDate() {
        // MessageActivity opens it for a result.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.loadmore_lv);
        // The wait ends once the adapter holds at least five items, date rows included.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
        // Scans every recorded request for the user's message path and checks that the first one
        // asked for page 1.
        assertEquals("1", api.server().getRequests().stream()
                .filter(r -> r.path.equals("/api/message/user/1001")).findFirst().get().param("page"));
        int first = list.getHeaderViewsCount();
        MessageCenterActivity.ListItem date = (MessageCenterActivity.ListItem) list.getAdapter().getItem(first);
        MessageCenterActivity.ListItem message = (MessageCenterActivity.ListItem) list.getAdapter().getItem(first + 1);
        MessageCenterActivity.ListItem sameDay = (MessageCenterActivity.ListItem) list.getAdapter().getItem(first + 2);
        // Type 0 is a date row. The two message items after it fall under that date.
        assertEquals(0, date.type);
        assertEquals("委托成交", ((SystemMessage) message.data).messageTitle);
        assertEquals("比赛开始", ((SystemMessage) sameDay.data).messageTitle);
    }

    @Test
    public void stockLogoSwitchIsKept() {
        StockLogoShowSettingActivity logo = Robolectric.buildActivity(StockLogoShowSettingActivity.class)
                .setup().get();
        SwitchButton sw = (SwitchButton) logo.findViewById(R.id.stock_logo_item).findViewById(R.id.status_sb);
        // The test compares against the state before the click, so it holds whichever way the
        // switch starts.
        boolean before = sw.isChecked();
        sw.performClick();
        assertEquals(!before, AppPrefs.getPrefs().getShowStockLogo());
        // The same click also sets ShApplication's test mode to the new state.
        assertEquals(!before, ShApplication.isTestMode());
    }

    @Test
    public void launchAdLoadsItsPageAndBackGoesToTheMainScreen() {
        // A plain Activity is enough to start the ad screen from through Navigator.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAdWeb(splash, "http://127.0.0.1/ad/spring.html");
        AdWebActivity ad = ScreenTests.openNext(splash, AdWebActivity.class);
        WebView page = findView(ad, WebView.class);
        assertEquals("http://127.0.0.1/ad/spring.html", shadowOf(page).getLastLoadedUrl());

        // Back leaves the ad by starting HomeTabActivity and finishing the ad screen.
        ad.onBackPressed();
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void cancelUpdateStopsTheDownload() {
        CancelUpdateActivity cancel = Robolectric.buildActivity(CancelUpdateActivity.class).setup().get();
        // The right button cancels: it shows the cancel toast and closes the screen.
        cancel.findViewById(R.id.dialog_alert_right_btn).performClick();
        assertEquals(cancel.getString(R.string.cancel_download_new_version), ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }

    /**
     * Counts only data rows: the adapter count minus header and footer views, or 0 before an
     * adapter is set. For example, 1 header, 2 orders and 1 footer give 4 - 1 - 1 = 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Searches the activity's whole window, starting from the decor view.
     */
    private static <T extends View> T findView(Activity activity, Class<T> type) {
        return findView(activity.getWindow().getDecorView(), type);
    }

    /**
     * Pre-order, depth-first search. It returns the view itself if it matches, else the first
     * match among the children in index order, or null if nothing matches.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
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
