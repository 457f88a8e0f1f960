/*
 * Drives PollService through a Robolectric ServiceController. bindPollManager sets the user, binds
 * the service, makes PollManager its listener and counts poll-result broadcasts. setAppInFront
 * fills the running-task list the foreground check reads. PollManager is a single shared instance,
 * so the user set in each test replaces the one before.
 */
package com.cydavo.app.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The poll job: each alarm start of PollService asks the bound PollManager for the user's new
 * messages from the API stand-in and broadcasts the result, but only while the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class PollServiceTest {

    /**
     * Answers from apidata/base and records each request; a new rule for each test starts that
     * record empty, which the background test's zero-request check depends on.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/base");

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts the poll-result broadcasts received by the receiver that bindPollManager registers.
     */
    private final AtomicInteger results = new AtomicInteger();

    private PollService.PollBinder bindPollManager(ServiceController<PollService> controller) {
        UserProfile3 user = new UserProfile3();
        user.uid = 42;
        // The user's uid, 42, becomes part of the polled path social/42/timeline/refresh_v320.
        PollManager.getInstance().setUser(user);
        // onBind is called directly on the created service instead of through a connection, and
        // the binder is cast to the service's own binder type.
        PollService.PollBinder binder = (PollService.PollBinder) controller.get().onBind(new Intent());
        binder.setListener(PollManager.getInstance());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.incrementAndGet();
            }
        }, new IntentFilter("com.cydavo.poll_result"));
        return binder;
    }

    private void setAppInFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // In front means the top task's activity belongs to this app's package; otherwise it
        // belongs to a different package.
        task.topActivity = new ComponentName(front ? context.getPackageName() : "other.app", "A");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void alarmStartPollsTheUsersMessagesAndBroadcasts() {
        ServiceController<PollService> controller = Robolectric.buildService(PollService.class).create();
        bindPollManager(controller);
        setAppInFront(true);

        // Start id 1 stands for one alarm start, which is expected to cause one poll and one
        // broadcast.
        controller.startCommand(0, 1);
        ApiServerRule.waitFor(() -> results.get() == 1);

        ApiServer.Request sent = api.lastRequest("social/42/timeline/refresh_v320");
        assertNotNull(sent);
        UserProfile3 user = new UserProfile3();
        user.uid = 42;
        // The timestamp comes from the recorded answer and is cached under the user.
        assertEquals(1700000000L, PollManager.getInstance().getCachedEntry(user).getTimestamp());
    }

    @Test
    public void theNextUserPollsWithoutThePreviousUsersCidAndMid() {
        UserProfile3 first = new UserProfile3();
        first.uid = 42;
        AppPrefs.getPrefs().setCurrentUserIdLong(42);
        PollManager.getInstance().setUser(first);
        PollManager.getInstance().fetchPoll(first); // answered with cid c7, mid m7

        UserProfile3 next = new UserProfile3();
        next.uid = 43;
        AppPrefs.getPrefs().setCurrentUserIdLong(43);
        PollManager.getInstance().setUser(next);
        // The switch to uid 43 must drop the cid and mid cached for uid 42, so both are sent
        // empty.
        PollManager.getInstance().fetchPoll(next);

        ApiServer.Request sent = api.lastRequest("social/43/timeline/refresh_v320");
        assertEquals("", sent.param("cid"));
        assertEquals("", sent.param("mid"));
    }

    @Test
    public void noPollWhileTheAppIsInTheBackground() throws Exception {
        ServiceController<PollService> controller = Robolectric.buildService(PollService.class).create();
        bindPollManager(controller);
        setAppInFront(false);

        controller.startCommand(0, 1);
        // a poll would run on the thread that startCommand starts: let any such thread end
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PollService.PollThread) {
                t.join(10000);
            }
        }
        // Then idles the looper, so a broadcast posted to it would already have arrived.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, results.get());
        assertNull(api.lastRequest("social/42/timeline/refresh_v320"));
        // Beyond the timeline path, no request of any kind reached the server.
        assertEquals(0, api.server().getRequests().size());
    }
}
