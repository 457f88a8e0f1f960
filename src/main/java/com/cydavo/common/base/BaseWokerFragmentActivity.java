/*
 * Gives activities a background worker thread with a message handler, plus helpers that switch the
 * layout between main, loading, reload and empty states. onCreate starts a HandlerThread and binds
 * WorkerHandler to its looper, so messages sent through postMessage and its siblings reach the
 * subclass's handleWorkerMessage on that thread rather than the UI thread; onDestroy quits the
 * looper. onContentChanged caches the state views after content is set, and the show methods
 * toggle their visibility, inflating the reload and empty stubs the first time they are needed. A
 * loading dialog built in onCreate backs showLoadingDialog and dismissLoadingDialog.
 */
package com.cydavo.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.utils.LogUtil;

public abstract class BaseWokerFragmentActivity extends BaseFragmentActivity {

    /**
     * Public so other code can post to the worker directly; it is null until onCreate runs, so the
     * post methods throw NullPointerException if called earlier.
     */
    public WorkerHandler workerHandler;
    private HandlerThread workerThread;
    private View mainView;
    private View emptyView;
    private View loadingView;
    private ViewStub reloadViewStub;
    private ViewStub emptyViewStub;
    private View reloadView;
    private TextView emptyText;
    private LoadingDialog loadingDialog;

    public class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on workerThread, so subclass implementations must hand any UI changes back to
            // the main thread.
            handleWorkerMessage(msg);
        }
    }

    /**
     * work thread执行任务
     * 
     * @param message
     */
    protected abstract void handleWorkerMessage(Message message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread name is "activty_worker:" followed by the concrete subclass's simple name,
        // which tells worker threads apart.
        workerThread = new HandlerThread("activty_worker:" + this.getClass().getSimpleName());
        workerThread.start();
        // getLooper blocks until the thread started above has prepared its looper, which is why
        // start must come first.
        workerHandler = new WorkerHandler(workerThread.getLooper());
        loadingDialog = DialogFactory.createLoadingDialog(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs whenever the content view changes, so the references follow the current layout; ids
        // missing from it leave fields null, and the show methods then log warnings instead of
        // failing.
        mainView = findView(R.id.main_view);
        loadingView = findView(R.id.loading_view);
        emptyViewStub = (ViewStub) findView(R.id.empty_viewstub);
        reloadViewStub = (ViewStub) findView(R.id.reload_viewstub);

    }

    /**
     * 给work thread发送消息
     * 
     * @param message
     */
    public void postMessage(Message message) {
        workerHandler.sendMessage(message);
    }

    /**
     * 给work thread发送消息
     * 
     * @param what
     */
    public void postEmptyMessage(int what) {
        workerHandler.sendEmptyMessage(what);
    }

    /**
     * 给work thread发送消息
     * 
     * @param what
     * @param delay
     */
    public void postEmptyMessageDelayed(int what, long delay) {
        workerHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * 从work thread上删除消息
     */
    public void removeMessages(int what) {
        workerHandler.removeMessages(what);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workerHandler != null && workerHandler.getLooper() != null) {
            // Quitting discards messages still queued, so work posted with postEmptyMessageDelayed
            // does not run after destruction.
            workerHandler.getLooper().quit();
        }
    }

    /**
     * Unlike the other show methods, this one leaves mainView's visibility unchanged.
     */
    protected void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        else
            LogUtil.warn("mfx", "not find laoding view");

        if (reloadView != null)
            reloadView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find reload view");
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);

    }

    public void showMainView() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find laoding view");
        if (reloadView != null)
            reloadView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find reload view");
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);

        if (mainView != null)
            mainView.setVisibility(View.VISIBLE);
        else
            LogUtil.warn("mfx", "not find main view");

    }

    public void showReload() {
        if (mainView != null)
            mainView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find main view");
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find laoding view");

        // The stub is inflated at most once and reloadView is reused afterwards; inflating a
        // ViewStub a second time throws IllegalStateException.
        if (reloadView == null && reloadViewStub != null)
            reloadView = reloadViewStub.inflate();

        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
            // A new listener is attached on every call, replacing the previous one.
            reloadView.setOnClickListener(new ReloadClickListener(this));
        } else
            LogUtil.warn("mfx", "not find reload view");
    }

    protected void showEmpty(String emptyContent) {
        if (mainView != null)
            mainView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find main view");
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find laoding view");
        // Until showReload has run, reloadView is null, so this branch logs the warning.
        if (reloadView != null)
            reloadView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find reload view");
        if (emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            // The text view is looked up only right after inflation; later calls reuse the cached
            // emptyText.
            emptyText = (TextView) findView(R.id.empty_text);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (emptyText != null) {
                emptyText.setText(emptyContent);
            }
        }
    }

    /**
     * Same flow as showEmpty but takes a string resource id, which setText resolves.
     */
    public void showEmptyRes(int emptyContentRes) {
        if (mainView != null)
            mainView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find main view");
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find laoding view");
        if (reloadView != null)
            reloadView.setVisibility(View.GONE);
        else
            LogUtil.warn("mfx", "not find reload view");
        if (emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            emptyText = (TextView) findView(R.id.empty_text);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (emptyText != null) {
                emptyText.setText(emptyContentRes);
            }
        }
    }

    protected void onClickView(View v) {

    }

    /**
     * Requires onCreate to have run, since the dialog is created there.
     */
    protected void showLoadingDialog(String msg) {
        loadingDialog.setLoadingText(msg);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // cancel also notifies any cancel listener set on the dialog, unlike dismiss.
        loadingDialog.cancel();
    }

}
