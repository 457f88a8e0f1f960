/*
 * Adds a per-activity background thread and a view-state switcher to the base activity. onCreate
 * starts a HandlerThread named after the concrete class and binds mBackgroundHandler to its
 * looper. The sendBackgroundMessage methods queue work there, and BackgroundHandler passes each
 * message to the subclass's handleBackgroundMessage, which runs off the UI thread. After the
 * content view is set, onContentChanged finds the main and loading views and the empty and reload
 * stubs by fixed ids. The show methods then display one of these states, inflating the stubs on
 * first use. Loading dialogs are created once and reused, and onDestroy quits the worker looper
 * and cancels the plain loading dialog.
 */
package com.cydavo.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LoadingDialog;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

    /**
     * Checked once in onCreate, after the superclass setup. A subclass must call
     * setWokerThreadEnabled(false) before super.onCreate to skip the thread. That leaves
     * mBackgroundHandler null, so every background send and remove call does nothing.
     */
    private boolean mWorkerThreadEnable = true;

    private HandlerThread mHandlerThread;
    /**
     * Null when the worker thread is disabled; otherwise bound to the worker thread's looper.
     */
    public BackgroundHandler mBackgroundHandler;

    /**
     * Any state view may be missing from the layout; the visibility setters skip null views.
     */
    private View mVMain;
    private View mVLoading;
    private View mVEmpty;
    /**
     * mVEmpty and mVReload stay null until their stubs are inflated by the show methods.
     */
    private View mVReload;

    private ViewStub mVsEmpty;
    private ViewStub mVsReload;
    private TextView mTvEmpty;
    private LoadingDialog mLoadingDlg;
    private LoadingDialog mCancelableLoadingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWorkerThreadEnable) {
            // The thread name carries the subclass's simple name, e.g. activty_worker:FooActivity
            // for a class named FooActivity.
            mHandlerThread = new HandlerThread("activty_worker:" + getClass().getSimpleName());
            mHandlerThread.start();
            mBackgroundHandler = new BackgroundHandler(mHandlerThread.getLooper());
        }
    }

    protected void setWokerThreadEnabled(boolean enable) {
        mWorkerThreadEnable = enable;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs each time a content view is set, so the default views are found as soon as the
        // layout exists.
        findDefaultViews();
    }

    private void findDefaultViews() {
        // A main view given to setMainView before the content is set is kept; the loading view and
        // stubs are always fetched through findView.
        if (mVMain == null)
            mVMain = findView(R.id.main_view);
        mVLoading = findView(R.id.loading_view);

        mVsEmpty = (ViewStub) findView(R.id.empty_viewstub);
        // The casts expect these ids, when present, to be ViewStubs; a missing id yields null, and
        // the matching show method then skips that state.
        mVsReload = (ViewStub) findView(R.id.reload_viewstub);
    }

    public void sendBackgroundMessage(Message msg) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessage(msg);
        }
    }

    public void sendBackgroundMessage(int what, Object obj) {
        if (mBackgroundHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mBackgroundHandler.sendMessage(msg);
        }

    }

    public void sendBackgroundMessageDelayed(Message msg, int delayMillis) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void sendEmptyBackgroundMessage(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(what);
        }
    }

    public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Runs on the worker thread for each message delivered to mBackgroundHandler, so views must
     * not be touched here; UI changes go back through sendUiMessage.
     */
    protected abstract void handleBackgroundMessage(Message msg);

    public void removeBackgroundMessages(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeMessages(what);
        }
    }

    public class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleBackgroundMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Looper.quit drops any messages still queued, so delayed background work posted
            // before destruction never runs, and the thread then ends.
            mBackgroundHandler.getLooper().quit();
        }
        hideLoadingDlg();
    }

    protected void setMainViewVisibility(int visibility) {
        if (mVMain != null) {
            mVMain.setVisibility(visibility);
        }
    }

    protected void setLoadingViewVisibility(int visibility) {
        if (mVLoading != null) {
            mVLoading.setVisibility(visibility);
        }
    }

    protected void setReloadViewVisibility(int visibility) {
        if (mVReload != null) {
            mVReload.setVisibility(visibility);
        }
    }

    protected void setEmptyViewVisibility(int visibility) {
        if (mVEmpty != null) {
            mVEmpty.setVisibility(visibility);
        }
    }

    protected View getMainView() {
        return mVMain;
    }

    protected void setMainView(View v) {
        mVMain = v;
    }

    /**
     * Each show method sets all four states, e.g. showLoadingView leaves only the loading view
     * visible; states whose views are null are ignored.
     */
    protected void showLoadingView() {
        setMainViewVisibility(View.GONE);
        setLoadingViewVisibility(View.VISIBLE);
        setEmptyViewVisibility(View.GONE);
        setReloadViewVisibility(View.GONE);
    }

    public void showMainView() {
        setMainViewVisibility(View.VISIBLE);
        setLoadingViewVisibility(View.GONE);
        setEmptyViewVisibility(View.GONE);
        setReloadViewVisibility(View.GONE);
    }

    public void showReloadView() {
        setMainViewVisibility(View.GONE);
        setLoadingViewVisibility(View.GONE);
        setEmptyViewVisibility(View.GONE);

        // A ViewStub can be inflated only once, so the result is kept in mVReload and reused on
        // later calls.
        if (mVReload == null && mVsReload != null) {
            mVReload = mVsReload.inflate();
        }
        if (mVReload != null) {
            mVReload.setVisibility(View.VISIBLE);
            // A new listener is attached on each call, replacing the earlier one.
            mVReload.setOnClickListener(new ReloadClickListener(this));
        }
    }

    protected void showEmptyView(String emptyTxt) {
        setMainViewVisibility(View.GONE);
        setLoadingViewVisibility(View.GONE);
        setReloadViewVisibility(View.GONE);

        if (mVEmpty == null && mVsEmpty != null) {
            mVEmpty = mVsEmpty.inflate();
            // The text view is looked up right after the first inflation, once it exists in the
            // view hierarchy.
            mTvEmpty = (TextView) findView(R.id.empty_text);
        }
        if (mVEmpty != null) {
            mVEmpty.setVisibility(View.VISIBLE);
            if (mTvEmpty != null) {
                // The text is set on every call, so the same empty view can show different
                // messages.
                mTvEmpty.setText(emptyTxt);
            }
        }
    }

    public void showEmptyView(int textResId) {
        setMainViewVisibility(View.GONE);
        setLoadingViewVisibility(View.GONE);
        setReloadViewVisibility(View.GONE);

        if (mVEmpty == null && mVsEmpty != null) {
            mVEmpty = mVsEmpty.inflate();
            mTvEmpty = (TextView) findView(R.id.empty_text);
        }
        if (mVEmpty != null) {
            mVEmpty.setVisibility(View.VISIBLE);
            if (mTvEmpty != null) {
                mTvEmpty.setText(textResId);
            }
        }
    }

    protected void showEmptyView(int width, int height) {
        // Uses the shared empty-list layout, with a size in pixels or LayoutParams constants such
        // as MATCH_PARENT.
        showEmptyView(R.layout.layout_empty_list_view, width, height);
    }

    /**
     * The layout and size apply only on the first inflation; later calls reuse the inflated view
     * and show it again.
     */
    protected void showEmptyView(int layoutRes, int width, int height) {
        setMainViewVisibility(View.GONE);
        setLoadingViewVisibility(View.GONE);
        setReloadViewVisibility(View.GONE);

        if (mVEmpty == null && mVsEmpty != null) {
            // The layout has to be chosen before inflate; once mVEmpty exists, this branch is
            // skipped.
            mVsEmpty.setLayoutResource(layoutRes);
            mVEmpty = mVsEmpty.inflate();
            // These are LinearLayout params, which fit a stub whose parent is a LinearLayout.
            mVEmpty.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            // Subclasses receive the inflated view once, right after inflation, to fill its
            // contents.
            setEmptyView(mVEmpty);
        }
        setEmptyViewVisibility(View.VISIBLE);
    }

    /**
     * Empty by default; override it to populate a custom empty view.
     */
    protected void setEmptyView(View emptyView) {

    }

    /**
     * Empty hook for subclasses.
     */
    protected void onReloadClick(View v) {
    }

    protected void showLoadingDlg(String msgStr, boolean canCancel) {
        // One dialog is created on first use and reused; the cancelable setting and message are
        // reset on each show, so the last call wins.
        if (mLoadingDlg == null) {
            mLoadingDlg = ToastUtils.createLoadingDialog(this);
        }
        mLoadingDlg.setCancelable(canCancel);
        mLoadingDlg.setMessage(msgStr);
        mLoadingDlg.show();
    }

    public void showLoadingDlg(String msgStr) {
        // Not cancelable unless the two-argument form is used.
        showLoadingDlg(msgStr, false);
    }

    public void showLoadingDlg(int msgResId, boolean canCancel) {
        if (mLoadingDlg == null) {
            mLoadingDlg = ToastUtils.createLoadingDialog(this);
        }
        mLoadingDlg.setCancelable(canCancel);
        mLoadingDlg.setMessage(msgResId);
        mLoadingDlg.show();
    }

    public void showLoadingDlg(int msgResId) {
        showLoadingDlg(msgResId, false);
    }

    public void hideLoadingDlg() {
        // Does nothing if no loading dialog was ever created.
        if (mLoadingDlg != null) {
            mLoadingDlg.cancel();
        }
    }

    protected void showCancelableLoadingDialog(String msg) {
        if (mCancelableLoadingDlg == null) {
            // Kept separate from mLoadingDlg, so the two dialogs are shown and hidden
            // independently.
            mCancelableLoadingDlg = ToastUtils.createLoadingDialog(this, true, false);
        }
        mCancelableLoadingDlg.setMessage(msg);
        mCancelableLoadingDlg.show();
    }

    public void showCancelableLoadingDialog(int msgRes) {
        if (mCancelableLoadingDlg == null) {
            mCancelableLoadingDlg = ToastUtils.createLoadingDialog(this, true, false);
        }
        mCancelableLoadingDlg.setMessage(msgRes);
        mCancelableLoadingDlg.show();
    }

    protected void hideCancelableLoadingDialog() {
        if (mCancelableLoadingDlg != null) {
            mCancelableLoadingDlg.cancel();
        }
    }
}
