/*
 * Robolectric tests of the competitions screen and the web screen it leads to, both for user 1001
 * against apidata/jobsuser/mine. The first test follows a list tap into WebViewActivity and builds
 * that screen from the tap's Intent. The second builds the web screen directly and calls its
 * JavaScript bridge as page script would. It then checks the sign-up request and the screen that
 * gets started.
 */
package com.cydavo.app.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.WebViewBridge;
import com.cydavo.app.entry.CompetitionDetail;
import com.cydavo.app.entry.LinkInfo;
import com.cydavo.app.rank.independent.IndependentCompetitionActivity;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;
import com.cydavo.app.ScreenTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's competitions (nothing in the program opens this screen: opened by its Intent) list
 * what the server answers; a competition not yet joined opens its sign-up page in the web screen,
 * with a share button; a join that the page sends through the bridge signs up and opens the
 * competition.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCompetitionActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/mine");

    @Test
    public void competitionsAreListedAndAnOpenOneShowsItsSignUpPage() {
        TestLogin.logIn(1001);

        MineCompetitionActivity mine = Robolectric.buildActivity(MineCompetitionActivity.class).setup().get();
        final ListView list = findList(mine.getWindow().getDecorView());
        // The wait counts only data rows, leaving out the list's header and footer views, and ends
        // when the first page's two competitions are in.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("1", api.lastRequest("user/1001/center/comp_list").param("page"));
        // Adapter positions include the headers, so the second competition sits at first + 1.
        int first = list.getHeaderViewsCount();
        CompetitionDetail spring = (CompetitionDetail) list.getAdapter().getItem(first + 1);
        assertEquals("春季大赛", spring.competitionName);

        // performItemClick takes that same header-counting position.
        list.performItemClick(null, first + 1, 0);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("快来春季大赛", ((LinkInfo) intent.getSerializableExtra("share_bundle")).content);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = findWeb(web.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/comp/spring.html", shadowOf(page).getLastLoadedUrl());
        // Besides the URL, the load must carry a Cookie header, and the title bar's share button
        // must be shown.
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("Cookie"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_bar_right_iv).getVisibility());
    }

    @Test
    public void theSignUpPageJoinsFromTheBridgeThread() throws Exception {
        TestLogin.logIn(1001);
        Intent intent = new Intent().putExtra("type", 6).putExtra("url", "http://127.0.0.1/comp/spring.html");
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The bridge is the object the WebView exposes to script under the name
        // WebViewJavascriptBridge.
        final WebViewBridge bridge = (WebViewBridge) shadowOf(findWeb(web.getWindow().getDecorView()))
                .getJavascriptInterface("WebViewJavascriptBridge");
        // The page's script calls the bridge on a thread of the WebView's, not on the main thread.
        Thread javaBridge = new Thread(() -> bridge.send("{\"action\":\"joinCompetition\",\"competition_id\":\"c7\"}"));
        javaBridge.start();
        // join lets the bridge call finish before waitFor drives the main looper, which then runs
        // whatever the call left for the main thread.
        javaBridge.join();
        ApiServerRule.waitFor(web::isFinishing);
        assertEquals("c7", api.lastRequest("discovery/competition/signup").param("competition_id"));
        // By the time the screen finishes, the latest dialog is closed and
        // IndependentCompetitionActivity has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(IndependentCompetitionActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView findList(View view) {
        return ScreenTests.find(view, ListView.class);
    }

    private static WebView findWeb(View view) {
        return ScreenTests.find(view, WebView.class);
    }

}
