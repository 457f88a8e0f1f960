/*
 * Base fragment that gives subclasses a message channel to handleUiMessage, visibility tracking
 * and event fan-out to child fragments. onAttach and onActivityCreated record the host activity,
 * and onActivityCreated also builds the FragmentUiHandler that routes messages back into
 * handleUiMessage, so the send and remove helpers only act after that point. setUserVisibleHint
 * stores the flag that isRootVisible reads up the parent chain, and tells a
 * BaseWorkerFragmentActivity host when the fragment becomes visible. notifyFragments walks down
 * the child fragment tree.
 */
package com.cydavo.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected View contentView;

    public Activity activity;

    /**
     * 当前Fragment的状态：可见或者不可见
     */
    protected boolean userVisible = false;
    
    /**
     * Stays null until onActivityCreated runs, so the send and remove helpers before then are silently dropped.
     */
    protected Handler uiHandler;
    
    // Set on attach as well, because subclasses build their views with it before onActivityCreated.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // contentView is only set here, after the view exists, so it is null in earlier callbacks.
        this.contentView = getView();
        this.activity = getActivity();
        // FragmentUiHandler still checks isAdded before each dispatch, so messages that arrive
        // after detach are logged and dropped rather than handled.
        this.uiHandler = new FragmentUiHandler(this);
    }

    /**
     * Override to react to messages sent through the helpers below; it runs on the thread that
     * created uiHandler.
     */
    protected void handleUiMessage(Message msg) {
    }

    protected void sendUiMessage(Message msg) {
        if (uiHandler != null)
            uiHandler.sendMessage(msg);
    }

    protected void sendUiMessageWithData(int msgWhat, Object data) {
        // Message.obtain takes a pooled message; if uiHandler is still null, sendUiMessage drops
        // it unsent.
        Message message = Message.obtain();
        message.what = msgWhat;
        message.obj = data;
        sendUiMessage(message);
    }
    
    public void sendEmptyUiMessage(int msgWhat) {
        if (uiHandler != null)
            uiHandler.sendEmptyMessage(msgWhat);
    }
    
    protected void removeUiMessages(int msgWhat) {
        if (uiHandler != null)
            uiHandler.removeMessages(msgWhat);
    }

    protected void sendEmptyUiMessageDelayed(int msgWhat, long delay) {
        if (uiHandler != null)
            uiHandler.sendEmptyMessageDelayed(msgWhat, delay);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before the callbacks run, so onFragmentVisible, onFragmentInvisible
        // and isRootVisible all see the new value.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // activity is null if the hint arrives before onAttach; the host is then not told, but
            // onFragmentVisible still runs.
            if (activity != null && activity instanceof BaseWorkerFragmentActivity) {
                ((BaseWorkerFragmentActivity)activity).OnFragmentVisible(this, null);
            }
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }
    
    public boolean isUserVisible() {
        return userVisible;
    }
    /**
     * Fragment可见时回调
     */
    public void onFragmentVisible() {
    }

    public void onFragmentInvisible() {
    }
    
    public void onLazyLoad(){ }

    /**
     * Subclasses override this to handle the event; the walk only continues into children when an
     * override calls super.
     */
    public void notifyFragments(int what, Object data) {
        notifyChildFragments(what, data);
    }

    protected void notifyChildFragments(int what, Object data) {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            // Entries that are null or not BaseFragment fail the instanceof check and are skipped.
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fm1 : fragments) {
                    if (fm1 instanceof BaseFragment) {
                        BaseFragment bf = (BaseFragment) fm1;
                        bf.notifyFragments(what, data);
                    }
                }
            }

        }
    }

    /**
     * 指定的Fragment从当前的Fragment开始往父Fragment遍历，判断指定Fragment是否可见
     * 
     * @return 指定的Fragment可见时返回true,否则返回false
     */
    protected boolean isRootVisible() {
        // Visible only if this fragment and every ancestor have userVisible set: visible child,
        // visible parent with no parent gives true; any hidden step gives false. The cast throws
        // if a parent is not a BaseFragment.
        BaseFragment bf = this;
        while (bf.userVisible) {
            bf = (BaseFragment) bf.getParentFragment();
            if (bf == null)
                return true;
        }
        return false;
    }

    public void openActivity(Class activityClass){
        // Uses the stored activity as context, so it needs onAttach to have run.
        startActivity(new Intent(activity, activityClass));
    }
    
    protected void replaceFragment(int containerViewId, BaseFragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, tag);
        // commit is asynchronous, so the new fragment is not attached until the transaction
        // executes.
        fragmentTransaction.commit();
    }
    
    protected View findView(View parent, int id) {
        return ViewInjector2.findView(parent, id);
    }
}
