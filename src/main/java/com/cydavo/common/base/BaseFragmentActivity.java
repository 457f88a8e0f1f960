/*
 * Base activity for the app's swipe-back screens. It registers itself with ActivityStack from
 * onCreate until onDestroy and tracks the resumed instance in CUR_ACTIIVTY. It also forwards
 * resume, pause and touch events to AppInitializer, and logs analytics for push launches and
 * tracked navigations. Subclasses post UI-thread work to mUiHandler through the sendUiMessage
 * methods, reuse one Toast, and look up views through a per-activity cache. When the screen was
 * opened from a push or a browser, finishing it also starts its declared parent activity.
 */
package com.cydavo.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cydavo.R;
import com.cydavo.android.swipeback.lib.SwipeBackActivity;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.TextFormatUtils;

public abstract class BaseFragmentActivity extends SwipeBackActivity {

    public static final String PUSH_EVENT = "push_event";
    public static final String FROM_PUSH = "from_push";
    /**
     * Set in onResume and cleared in onPause, so reading it outside a resumed period can give
     * null.
     */
    public static Activity CUR_ACTIIVTY;
    /**
     * Created on first use by either showToast overload and reused afterwards rather than building
     * a new Toast for each message.
     */
    private Toast mToast;
    /**
     * True only when the creating intent carried FROM_PUSH set to true; finish reads it to decide
     * whether to open the parent.
     */
    private boolean mFromPush;
    /**
     * Subclasses set this; when true, finish also starts the parent activity.
     */
    protected boolean mFromBrowser;
    /**
     * Read only in onPostCreate, so it must be set during onCreate to have any effect.
     */
    private boolean mEnableStatusBarColor = false;
    /**
     * Cleared in onCreate and set after super.onDestroy() in onDestroy.
     */
    boolean mIsDetroy = false;
    /**
     * Maps view id to view for findView; entries stay for the life of the activity.
     */
    private SparseArray mViewMap = new SparseArray<>();

    @SuppressLint("HandlerLeak")
    protected Handler mUiHandler = new ActivityUiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so ActivityStack holds this instance only
        // while it is created.
        ActivityStack.getInstance().pushActivity(this);
        mIsDetroy = false;
        // Push details are read from the creating intent only; an intent delivered later is not
        // examined.
        initIfFromPush();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mEnableStatusBarColor){
            AppUtils.setStatusBarTint(this,
                    R.color.app_title_color);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setEnableStatusBarColor(boolean enableStatusBarColor){
        mEnableStatusBarColor = enableStatusBarColor;
    }

    public void setNavigationBarColor(int color){
        AppUtils.setNavigationBarTint(this, color);
    }

    protected void handleUiMessage(Message msg) {
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    /**
     * Message.obtain takes a pooled message, and the pair is queued on mUiHandler with no delay.
     */
    public void sendUiMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        sendUiMessage(msg);
    }

    public void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    /**
     * Same as the two-argument form but queued for delivery after delayMillis.
     */
    public void sendUiMessageDelayed(int what, Object obj, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void showToast(String text) {
        if (mToast == null) {
            // The Toast is built with the application context and empty text, and the real text is
            // set on every call.
            mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(text);
        mToast.show();
    }

    public void showToast(int messageResId) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_SHORT);
        }
        mToast.setText(messageResId);
        mToast.show();
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        CUR_ACTIIVTY = this;
        AppInitializer.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CUR_ACTIIVTY = null;
        AppInitializer.onActivityPause(this);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDetroy = true;
        ActivityStack.getInstance().removeActivity(this);
    }

    public void OnFragmentVisible(Fragment f, Bundle savedInstanceState) {

    }

    /**
     * Returns the cached view when present; otherwise it calls findViewById and stores the result.
     * A null result is stored too, but because get also returns null, the lookup is simply retried
     * on the next call. Cached views are not refreshed if the content view is replaced.
     */
    public View findView(int id) {
        View v = (View) mViewMap.get(id);
        if (v == null) {
            v = findViewById(id);
            mViewMap.put(id, v);
        }
        return v;
    }

    /**
     * Example: extras {from_push=true, push_event="news"} set mFromPush to true and log push_click
     * with label news. A missing or empty push_event skips the log but still sets the flag, and
     * extras without FROM_PUSH leave everything unchanged.
     */
    protected void initIfFromPush() {
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey(FROM_PUSH)) {
            mFromPush = extras.getBoolean(FROM_PUSH, false);
            String pushEvent = extras.getString(PUSH_EVENT, null);
            if (!TextFormatUtils.isEmptyOrNull(pushEvent)) {
                Analytics.onEventWithLabel(this, "push_click", pushEvent);
            }
        }
    }

    /**
     * NavUtils returns null when no parent is declared for this activity, and then nothing is
     * started; any exception is printed, not thrown.
     */
    public void startParentActivity() {
        try {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                startActivity(upIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The parent is started after super.finish, so this screen is already finishing when the
        // parent opens; both flags lead to the same call.
        super.finish();
        if (mFromPush) {
            startParentActivity();
        }else if(mFromBrowser){
            startParentActivity();
        }
    }
    
    public void startActivity(Intent intent, String event, String label) {
        startActivity(intent);
        // The event is logged after startActivity returns, so an exception thrown by the launch
        // skips the log.
        Analytics.onEventWithLabel(this, event, label);
    }

    public void startActivityForResult(Intent intent, int requestCode, String event, String label) {
            startActivityForResult(intent, requestCode);
            Analytics.onEventWithLabel(this, event, label);
    }

    /**
     * Starts the home tab screen and then finishes this one, which also runs the push and browser
     * parent logic in finish.
     */
    protected void goMain() {
        Intent intent = new Intent(this, HomeTabActivity.class);
        startActivity(intent);
        finish();
    }

    protected void goMainFromNotLogined() {
        // Asks ActivityStack to finish the other activities before going to the home screen.
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishOtherActivities();
        goMain();
    }

    public void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches AppInitializer before normal dispatch, and the result of normal
        // dispatch is what is returned.
        AppInitializer.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
