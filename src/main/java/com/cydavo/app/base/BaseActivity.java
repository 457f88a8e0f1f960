/*
 * Builds each screen's view tree in onCreate from a root layout, an optional header view and a
 * main view supplied by subclasses, then wires the title bar and passes worker messages on to
 * registered listeners. The root layout and the way the body is attached both depend on
 * useFloatTitle, so it must be set before onCreate builds the layout. The title views are searched
 * for only inside the header view, so the title setters do nothing unless createHeaderView
 * returned a view containing them. UI and background messages each go to at most one listener.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.BaseWorkerFragmentActivity;
import com.cydavo.common.utils.Logger;

public abstract class BaseActivity extends BaseWorkerFragmentActivity {
    private ImageView titleLeftIcon;
    private TextView titleText;

    /**
     * Each listener slot holds one listener; setting a new one replaces the old, and null turns
     * forwarding off.
     */
    private UiMessageListener uiMessageListener;
    private BackgroundMessageListener backgroundMessageListener;
    /**
     * Read by createRootLayout and addMainView; false means the header sits above the body, true
     * means the body is layered beneath it.
     */
    private boolean useFloatTitle = false;

    /** 上次界面状态 */
    private boolean restoredState;
    /** 根布局 */
    private ViewGroup rootLayout;
    /**
     * The R.id.header_title view inside the root layout; the cast requires both root layouts to
     * declare it as a LinearLayout.
     */
    private LinearLayout headerLayout;
    /**
     * True between onResume and onPause, so subclasses can tell whether the screen is in the
     * foreground.
     */
    protected boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strict mode is switched on only in debug builds and only logs violations, so release
        // builds run without these checks.
        if (Logger.isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }

        // True only when the system recreated the activity from saved state; isRestored exposes it
        // to subclasses.
        restoredState = savedInstanceState != null;

        final LayoutInflater inflater = LayoutInflater.from(this);
        rootLayout = createRootLayout(inflater);
        headerLayout = (LinearLayout) findViewInView(rootLayout, R.id.header_title);

        View headerView = createHeaderView(inflater, headerLayout, savedInstanceState);
        if (headerView != null) {
            bindTitleBar(headerView);

            // A subclass may already have attached its header to the passed container, for example
            // by inflating with attachToRoot; the child count check keeps it from being added
            // twice.
            if (headerLayout.getChildCount() == 0) {
                addToHeader(headerView);
            }
        }

        View bodyView = createMainView(inflater, rootLayout, savedInstanceState);
        if (bodyView != null) {
            // The body is handed to the parent class first and only then attached to the root
            // layout.
            setMainView(bodyView);

            addMainView(bodyView);
        }

        // Only sets the root as content if nothing has attached it yet, so a subclass that placed
        // it elsewhere keeps its own arrangement.
        if (rootLayout.getParent() == null) setContentView(rootLayout);
    }

    protected boolean isRestored() {
        return restoredState;
    }

    /**
     * 绑定标题栏及监听
     * 
     * @param headerView
     */
    private void bindTitleBar(View headerView) {
        titleLeftIcon = (ImageView) findViewInView(headerView, R.id.title_bar_left_iv);
        titleText = (TextView) findViewInView(headerView, R.id.title_bar_title_tv);

        // leftClickListener is a field initialiser, so it already exists when onCreate reaches
        // this call.
        if (titleLeftIcon != null) titleLeftIcon.setOnClickListener(leftClickListener);
    }

    /**
     * Inflated with a null parent, so the root's own layout parameters are ignored until
     * setContentView attaches it.
     */
    protected ViewGroup createRootLayout(LayoutInflater inflater) {
        if (useFloatTitle) {
            return (ViewGroup) inflater.inflate(getFloatTitleLayoutId(), null);
        } else {
            return (ViewGroup) inflater.inflate(getLoadingLayoutId(), null);
        }

    }

    protected int getFloatTitleLayoutId() {
        return R.layout.activity_frame_title_float_loading;
    }

    protected int getLoadingLayoutId() {
        return R.layout.activity_frame_loading;
    }

    protected void addToHeader(View view) {
        headerLayout.addView(view);
    }

    protected void addMainView(View bodyView) {
        // In float mode the body goes in at index 0 with FrameLayout parameters, so every later
        // child, such as the header, is drawn over it; otherwise it is appended after the header
        // and fills the remaining LinearLayout space.
        if (useFloatTitle) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(bodyView, 0, param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(bodyView, param);
        }
    }

    protected ViewGroup getRootLayout() {
        return rootLayout;
    }

    public void setUseFloatTitle(boolean useFloatTitle) {
        this.useFloatTitle = useFloatTitle;
    }

    public boolean isUseFloatTitle() {
        return useFloatTitle;
    }

    /**
     * Must return the screen's body; returning null leaves the root with only its header.
     */
    protected abstract View createMainView(LayoutInflater inflater, ViewGroup body, Bundle savedInstanceState);

    protected View createHeaderView(LayoutInflater inflater, ViewGroup header, Bundle savedInstanceState) {
        return null;
    }

    public interface UiMessageListener {
        void onUiMessage(Message msg);
    }

    /**
     * UI消息回调接口
     */
    public final void setUiMessageListener(UiMessageListener uiListener) {
        uiMessageListener = uiListener;
    }

    public interface BackgroundMessageListener {
        void onBackgroundMessage(Message msg);
    }

    /**
     * 后台消息回调接口
     */
    public final void setBackgroundMessageListener(BackgroundMessageListener backgroundListener) {
        backgroundMessageListener = backgroundListener;
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // The parent handles the message before the listener sees it.
        super.handleUiMessage(msg);
        if (uiMessageListener != null) uiMessageListener.onUiMessage(msg);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // Background messages do not reach the parent class; only the listener receives them.
        if (backgroundMessageListener != null) backgroundMessageListener.onBackgroundMessage(msg);
    }

    /** 左侧图标点击 */
    private View.OnClickListener leftClickListener = new BaseActivityClickListener(this);

    public void closeActivity() {
        finish();
    }

    /**
     * Does nothing while titleText is null, which is the case when no header view was created or
     * it has no title view.
     */
    public void setTitleText(String title) {
        if (titleText != null) titleText.setText(title);
    }

    public void setTitleResId(int resId) {
        if (titleText != null) titleText.setText(resId);
    }

    public void setTitleAlpha(float alpha) {
        if (titleText != null) titleText.setAlpha(alpha);
    }

    protected View getHeaderLayout() {
        return headerLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Every view lookup in this class goes through this method, so a subclass can change how views
     * are found.
     */
    protected View findViewInView(View parent, int resId) {
        return ViewInjector2.findView(parent, resId);
    }
}
