/*
 * Fragment base that adds a background HandlerThread and switches between four screen states: main
 * content, loading, empty and reload. onActivityCreated binds the views by id and then, unless
 * disabled, starts a thread named after the subclass; its WorkerHandler calls handleWorkerMessage
 * on that thread, and onDestroy quits the looper. handleWorkerMessage runs on the worker thread,
 * while the inherited UI helpers deliver to handleUiMessage on the UI handler's thread.
 * showMainView, showLoading, showEmpty and showReload each show one state and hide the other
 * three, inflating the empty and reload ViewStubs on first use. A LoadingDialog is created lazily
 * for blocking progress.
 */
package com.cydavo.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LoadingDialog;

public abstract class WorkerFragment extends BaseFragment {

  /**
   * Stays null when workerEnabled is false; every send and remove helper then does nothing.
   */
  protected HandlerThread workerThread;

  protected WorkerHandler workerHandler;

  private View mainView;

  private View loadingView;

  private View reloadView;

  private ProgressBar loadingProgress;

  private ImageView progressOuter;

  private View emptyView;

  private TextView emptyText;

  private ViewStub reloadStub;

  private ViewStub emptyStub;

  private View emptyLogo;

  private LoadingDialog loadingDialog;

  /**
   * 0 means the reload icon keeps its inflated size; both values are read only by showReload.
   */
  private int reloadIconSize;

  private int reloadIconMargin;
  
  /**
   * Must be set false before onActivityCreated runs to skip creating the thread; changing it afterwards has no
   * effect.
   */
  private boolean workerEnabled = true;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after super, so uiHandler already exists, and before the thread starts.
    bindViews();
    if (workerEnabled) {
      // The thread name carries the subclass name, for example "fragment_worker:NewsFragment".
      workerThread = new HandlerThread("fragment_worker:"
          + getClass().getSimpleName());
      workerThread.start();
      // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
      // handler can be used at once.
      workerHandler = new WorkerHandler(workerThread.getLooper());
    }
  }
  
  protected void setWorkerEnabled(boolean workerEnabled) {
    this.workerEnabled = workerEnabled; 
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (workerHandler != null && workerHandler.getLooper() != null) {
      // Quits the looper in onDestroy. Queued worker messages are discarded, and later sends fail quietly
      // because the handler stays non-null.
      workerHandler.getLooper().quit();
    }
  }

  protected void sendWorkerMessage(Message msg) {
    if (workerHandler != null) {
      workerHandler.sendMessage(msg);
    }
  }
  
  protected void sendWorkerMessageWithData(int what, Object data) {
    if (workerHandler != null) {
      Message msg = Message.obtain();
      msg.what = what;
      msg.obj = data;
      workerHandler.sendMessage(msg);
    }
  }

  public void sendEmptyWorkerMessage(int what) {
    if (workerHandler != null) {
      workerHandler.sendEmptyMessage(what);
    }
  }

  protected void sendEmptyWorkerMessageDelayed (int what, long delay) {
    if (workerHandler != null) {
      workerHandler.sendEmptyMessageDelayed(what, delay);
    }
  }

  protected void removeWorkerMessages(int what) {
    if (workerHandler != null) {
      workerHandler.removeMessages(what);
    }
  }

  /**
   * Override to do background work; it runs on workerThread, so views should only be changed from
   * handleUiMessage.
   */
  protected void handleWorkerMessage(Message msg) {

  }

  protected void bindViews() {
    if (getView() != null) {
      // Each id is optional; if one is missing the field stays null and the matching visibility
      // setter does nothing.
      mainView = getView().findViewById(R.id.main_view);
      loadingView = getView().findViewById(R.id.loading_view);
      emptyStub = (ViewStub) getView()
          .findViewById(R.id.empty_viewstub);
      reloadStub = (ViewStub) getView()
          .findViewById(R.id.reload_viewstub);
      // Receives the stub before it is inflated, and may pass null if the layout has no
      // empty_viewstub.
      onEmptyStubInflated(emptyStub);
    }
  }

  protected void setLoadingHeight(int height) {
    ViewGroup.LayoutParams lpLoading;
    // Throws when bindViews did not find all three views.
    if (loadingView == null || emptyStub == null || reloadStub == null) {
      throw new NullPointerException(
          "mVLoading or mVsEmpty or mVsReload must not be null");
    }

    // The same LayoutParams object is set on all three, so a height of 300 gives loading, empty
    // and reload a height of 300 each.
    lpLoading = loadingView
        .getLayoutParams();
    lpLoading.height = height;
    loadingView.setLayoutParams(lpLoading);
    emptyStub.setLayoutParams(lpLoading);
    reloadStub.setLayoutParams(lpLoading);
  }

  protected void setLoadingProgressSize(int size) {
    if (loadingProgress == null) {
      // The lookup happens once; if either view is not found, it is retried on the next call and
      // nothing is resized.
      loadingProgress = (ProgressBar) ViewInjector2.findView(loadingView, android.R.id.progress);
      progressOuter = (ImageView) ViewInjector2.findView(loadingView, R.id.progress_outter);
    }
    if (loadingProgress != null && progressOuter != null) {
      ViewGroup.LayoutParams params = loadingProgress.getLayoutParams();
      params.width = size;
      params.height = size;
      loadingProgress.setLayoutParams(params);

      params = progressOuter.getLayoutParams();
      params.width = size;
      params.height = size;
      progressOuter.setLayoutParams(params);
    }
  }

  protected void setReloadIconSize(int size) {
    this.reloadIconSize = size;
  }

  protected void setReloadIconMargin(int margin) {
    this.reloadIconMargin = margin;
  }

  protected void onRetry(View view) {

  }

  protected void setMainViewVisibility(int visibility) {
    if (mainView != null)
      mainView.setVisibility(visibility);
  }

  protected void setLoadingVisibility(int visibility) {
    if (loadingView != null)
      loadingView.setVisibility(visibility);
  }

  protected void setReloadVisibility(int visibility) {
    if (reloadView != null)
      reloadView.setVisibility(visibility);
  }

  protected void setEmptyVisibility(int visibility) {
    if (emptyView != null)
      emptyView.setVisibility(visibility);
  }

  protected void showMainView() {
    setMainViewVisibility(View.VISIBLE);
    setLoadingVisibility(View.GONE);
    setEmptyVisibility(View.GONE);
    setReloadVisibility(View.GONE);
  }

  protected void showLoading() {
    setMainViewVisibility(View.GONE);
    setLoadingVisibility(View.VISIBLE);
    setEmptyVisibility(View.GONE);
    setReloadVisibility(View.GONE);
  }

  protected void showReload() {
    setMainViewVisibility(View.GONE);
    setLoadingVisibility(View.GONE);
    setEmptyVisibility(View.GONE);

    // A ViewStub can only be inflated once, so the non-null reloadView stops a second inflate;
    // reloadStub keeps pointing at the spent stub.
    if (reloadView == null && reloadStub != null) {
      reloadView = reloadStub.inflate();
    }
    if (reloadView != null) {
      // The resize is applied on every call; the margin goes only on the bottom, and only when the
      // icon sits in a LinearLayout.
      if (reloadIconSize > 0) {
        View v = ViewInjector2.findView(reloadView, R.id.reload_icon);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = reloadIconSize;
        params.height = reloadIconSize;
        if (reloadIconMargin > 0 && params instanceof LinearLayout.LayoutParams) {
          ((LinearLayout.LayoutParams)params).setMargins(0, 0, 0, reloadIconMargin); 
        }
        v.setLayoutParams(params);
      }
      reloadView.setVisibility(View.VISIBLE);
      // A new listener replaces the previous one on each call.
      reloadView.setOnClickListener(new RetryClickListener(this));
    }
  }

  protected void showEmpty(String text, boolean iconVisible) {
    setMainViewVisibility(View.GONE);
    setLoadingVisibility(View.GONE);
    setReloadVisibility(View.GONE);

    if (emptyView == null && emptyStub != null) {
      emptyView = emptyStub.inflate();
      // emptyText is searched in the whole fragment view, while emptyLogo is searched only inside
      // the inflated empty view.
      emptyText = (TextView) getView().findViewById(
          R.id.empty_text);
      emptyLogo = ViewInjector2.findView(emptyView, R.id.empty_logo);
      // Runs once, on first inflation only.
      onEmptyViewInflated(emptyView);
    }
    if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
      if (emptyText != null) {
        emptyText.setText(text);
      }
      if (emptyLogo != null) {
        emptyLogo.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
      }
    }
  }

  protected void showEmptyText(String text) {
    showEmpty(text, true);
  }

  protected void showEmptyRes(int resId, boolean iconVisible) {
    showEmpty(getString(resId), iconVisible);
  }

  protected void showEmptyResDefault(int resId) {
    showEmptyRes(resId, true);
  }

  protected void showProgressDialog(String title, boolean cancelable) {
    if (activity != null) {
      // Created once, bound to the activity known at the first call, and reused afterwards.
      if (loadingDialog == null) {
        loadingDialog = ToastUtils.createLoadingDialog(activity);
      }
      // If the dialog is already showing, the new title and cancelable flag are ignored until it
      // is closed.
      if (!loadingDialog.isShowing()) {
        loadingDialog.setMessage(title);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
      }
    }
  }

  protected void showLoadingDialog() {
    showProgressDialogWithText("加载中");
  }

  protected void showProgressDialogWithText(String title) {
    showProgressDialog(title, false);
  }
  
  protected void dismissLoadingDialog() {
    if (loadingDialog != null) {
      // cancel also fires the dialog's cancel listener, not just its dismiss listener.
      loadingDialog.cancel();
    }
  }

  public void onVisibleChanged(boolean visible) {
  }

  protected void onEmptyStubInflated(ViewStub stub) {

  }

  protected void onEmptyViewInflated(View stub) {

  }

  public class WorkerHandler extends Handler {

    public WorkerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Runs on the worker thread, after the base Handler processing.
      handleWorkerMessage(msg);
    }

  }
}
