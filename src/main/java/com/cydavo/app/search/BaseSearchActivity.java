/*
 * Provides a base for search screens. It builds a frame layout holding a search header supplied by
 * the subclass, and wires the search box, clear button and a list scroll listener. Keyword
 * searches run off the UI thread: a background message 137 carrying the keyword calls the
 * subclass's fetchSearchResult. The outcome returns as UI message 138 (the response), 190 (error
 * text) or -1 (request exception), which go to showResult or showError. Subclasses supply the
 * header, the fetch and the display of results and errors.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.views.listview.MultiScrollListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public abstract class BaseSearchActivity extends LoadingActivity {
    /**
     * One listener instance is kept so that detachScrollListener removes exactly the listener
     * attachScrollListener installed.
     */
    private AbsListView.OnScrollListener scrollListener = new BaseSearchScrollListener(this);
    protected EditText searchEditText;
    ImageView clearButton;

    protected void attachScrollListener(ListView listView) {
        listView.setOnScrollListener(this.scrollListener);
    }

    protected void detachScrollListener(ListView listView) {
        // A MultiScrollListView can hold several scroll listeners, so only this class's listener
        // is removed; a plain ListView holds one, so it is cleared outright.
        if (listView instanceof MultiScrollListView) {
            ((MultiScrollListView) listView).removeScrollListener(scrollListener);
        } else {
            listView.setOnScrollListener(null);
        }
    }

    protected abstract View createHeaderView(LayoutInflater inflater, ViewGroup root);

    /**
     * The loading hooks of the base class are left inert here; search data arrives through message
     * 137 instead.
     */
    @Override
    protected BaseResponse fetchData() throws RequestException {
        return null;
    }

    @Override
    protected boolean isEmptyData(BaseResponse okResponse) {
        return false;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, container);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.activity_search_frame, null);
        // Calls the subclass's two-argument createHeaderView, passing the new frame as the parent
        // it may inflate against.
        View header = createHeaderView(inflater, rootLayout);
        // The header is appended only while the container is still empty, so a container that
        // already has children gets no second header.
        if (container.getChildCount() == 0) { // add search header to root container
            rootLayout.addView(header);
        }
        return rootLayout;
    }

    @Override
    protected void onDataLoaded(BaseResponse okResponse) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEditText = (EditText) findView(R.id.search_edit_text);
        clearButton = (ImageView) findView(R.id.search_clear);
        searchEditText.setOnEditorActionListener(new BaseEditorActionListener(this));
        searchEditText.addTextChangedListener(new BaseTextWatcher(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    protected void setSearchHint(String text) {
        searchEditText.setHint(text);
    }

    protected abstract BaseResponse fetchSearchResult(String keyword) throws RequestException;

    protected abstract void showResult(BaseResponse response);

    protected abstract void refreshResults();

    protected abstract void showError(String message);

    @Override
    protected void handleBackgroundMessage(Message message) {
        // Runs on the background thread. The keyword in message.obj is searched, and a non-OK
        // result forwards only its error text as message 190.
        if (message.what == 137) {
            String key = (String) message.obj;
            try {
                BaseResponse result = fetchSearchResult(key);
                if (result.isOk()) {
                    sendUiMessage(138, result);
                } else {
                    sendUiMessage(190, result.getError());
                }
            } catch (RequestException e) {
                e.printStackTrace();
                // A failed request carries no message text, so -1 is sent empty and the UI side
                // substitutes the generic network error string.
                sendEmptyUiMessage(-1);
            }
        } else {
            super.handleBackgroundMessage(message);
        }
    }

    @Override
    protected void handleUiMessage(Message message) {
        switch (message.what) {
            case 138:
                showResult((BaseResponse) message.obj);
                break;
            case 190:
                showError((String) message.obj);
                break;
            case -1:
                showError(getString(R.string.network_error));
                break;
            default:
                super.handleUiMessage(message);
                break;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    protected void toggleKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state; with HIDE_NOT_ALWAYS, a keyboard
        // shown with SHOW_FORCED is not hidden by the toggle.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
