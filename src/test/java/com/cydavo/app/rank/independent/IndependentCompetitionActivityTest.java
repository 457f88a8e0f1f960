/*
 * Opens a competition page through Navigator the same way the app does, joins that competition
 * through the page's confirm dialog, and checks both what the server receives and which screen
 * follows. The intent that the navigator starts from a bare host activity is replayed to build the
 * real page, so the page sees the same extras as in the app. The page's details request must
 * arrive and fill rankData before the join button is clicked.
 */
package com.cydavo.app.rank.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydavo.R;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.user.hold.UserCompetitionHoldActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a competition from its page (opened by Navigator.openIndependentCompetition) posts the
 * sign-up and then opens the user's holdings in it.
 */
@RunWith(RobolectricTestRunner.class)
public class IndependentCompetitionActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/mine");

    @Test
    public void joiningPostsTheSignupAndOpensTheHoldings() {
        // Logs in user 1001; the sign-up request must later carry this id as its "uid" parameter.
        TestLogin.logIn(1001);

        // A plain activity serves only as a context whose started intents can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompetitionInfo2 info = new CompetitionInfo2();
        info.competitionId = "c42";
        Navigator.openIndependentCompetition(host, info);
        Intent opened = shadowOf(host).getNextStartedActivity();
        final IndependentCompetitionActivity page = Robolectric
                .buildActivity(IndependentCompetitionActivity.class, opened).setup().get();
        // The details reply arrives asynchronously, so the clicks wait until it has filled the
        // ranking data with its one entry.
        ApiServerRule.waitFor(() -> page.rankData.size() == 1);
        assertEquals("c42", api.lastRequest("discovery/competition/details").param("cmpId"));

        page.findViewById(R.id.match).performClick();
        // The join button only opens a dialog; the sign-up is posted only after its confirm text
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        final ShadowActivity shadowPage = shadowOf(page);
        // The holdings screen is started only after the sign-up reply arrives. The peek leaves the
        // intent queued, so the getNextStartedActivity call further down still returns it.
        ApiServerRule.waitFor(() -> shadowPage.peekNextStartedActivity() != null);

        ApiServer.Request signup = api.lastRequest("discovery/competition/signup");
        assertNotNull(signup);
        assertEquals("c42", signup.param("competition_id"));
        assertEquals("1001", signup.param("uid"));
        Intent holdings = shadowPage.getNextStartedActivity();
        assertEquals(UserCompetitionHoldActivity.class.getName(), holdings.getComponent().getClassName());
        assertEquals("c42", holdings.getStringExtra("competition_id"));
    }
}
