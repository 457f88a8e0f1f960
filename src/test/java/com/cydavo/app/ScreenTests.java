package com.cydavo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.robolectric.Robolectric;

/** View look-ups and the signed-in user shared by the screen tests of the market, social, mine and game parts. */
public final class ScreenTests {

    private ScreenTests() {
    }

    /** Signs user 1001 in (TestLogin), with funds allotted (Navigator.ensureLoggedIn). */
    public static UserProfile2 logIn() {
        // Uid 1001 is what the screens send, e.g. the uid param of blog/user/list.
        UserProfile2 user = TestLogin.logIn(1001);
        user.nickname = "测试用户";
        user.isMoneyAllot = true;
        return user;
    }

    /** The first shown TextView under root whose text is text. */
    public static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence (spanned or editable text
        // too). isShown skips hidden views.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root of the type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: root itself counts, then each child's subtree in order, so the first match
        // wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits (idling the main looper) until the activity shows a view with the text, and returns it. */
    public static View waitForText(Activity activity, String text) {
        final View root = root(activity);
        ApiServerRule.waitFor(() -> withText(root, text) != null);
        // Looked up again, since the wait only reports that it is there.
        return withText(root, text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The Intent the activity started last, waiting for it, checked to open the class. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        // peek only looks, so the wait does not use up the Intent; getNextStartedActivity then
        // takes it, and a later call sees the next one.
        ApiServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return intent;
    }

    /** Creates, starts and resumes the screen with the Intent its caller built. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last (checked to be of the type), created, started and resumed. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        // No wait here: the Intent must already have been started, or intent is null and this
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** A plain activity to call the program's Navigator from. */
    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The main tab screen of a signed-in user (SplashActivity opens it), switched to the tab of the radio id. */
    public static com.cydavo.app.main.HomeTabActivity homeTab(int tabId) {
        logIn();
        com.cydavo.app.main.HomeTabActivity home = Robolectric.buildActivity(com.cydavo.app.main.HomeTabActivity.class)
                .setup().get();
        home.findViewById(tabId).performClick();
        // The condition holds at once; the call is made for waitFor's idling of the main looper
        // after the tab click.
        ApiServerRule.waitFor(() -> true);
        return home;
    }

    /** The view or its nearest ancestor that has a click listener (a row clicked through its text). */
    public static View clickable(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners()) {
            // Climbs through the parents. Stops with null at a parent that is not a View, so the
            // result is null when nothing up the tree has a click listener.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Whether a TextView under root (shown or not, e.g. a list row made by its adapter) has the text. */
    public static boolean holds(View root, String text) {
        // Unlike withText, no isShown check, so rows off screen or out of sight count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (holds(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
