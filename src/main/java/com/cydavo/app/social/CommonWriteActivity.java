package com.cydavo.app.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.search.UserSelectorActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.FacePageView;
import com.cydavo.app.views.IconTabItem;
import com.cydavo.app.views.text.ExpressionInputWatcher;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * Base of the short write screens (a comment on a viewpoint): one text field with faces and
 * @-mentions, and a send button. The subclass builds the request and handles its result; sending
 * runs on the background handler and the result comes back as UI message 1048577 (success) or
 * 1048578 (failure), -1 on a network error.
 */
public abstract class CommonWriteActivity extends ShBaseTitleFragmentActivity implements
        View.OnClickListener {

    /**
     * These codes share the handlers with the base class. Any UI code not handled here goes to
     * super.handleUiMessage, so new codes must not clash with the base class's codes.
     */
    private static final int WHAT_SEND = 1048576;
    private static final int UI_WHAT_SEND_SUCCESS = 1048577;
    private static final int UI_WHAT_SEND_FAIL = 1048578;
    private static final int UI_WHAT_SHOW_FACE_LAYOUT = 3145728;
    private static final int REQUEST_SELECT_USER = 1556;

    /** Set by the subclass in initState; 1 writes a comment. */
    protected int mode;
    /** The text being sent, as wrapContent made it. */
    protected String mContent;
    /** The login user, the writer of what is sent. */
    protected UserProfile2 mUser;

    View rootContainer;
    EditText contentEdit;
    protected View leftView;
    protected View rightView;
    protected TextView sendButton;
    IconTabItem faceChooser;
    FacePageView facePageView;
    /**
     * Starts true: the first tap on the face chooser hides the keyboard and shows the faces.
     */
    boolean keyboardVisible = true;

    private ExpressionInputWatcher textWatcher;
    /**
     * Set when a send is queued and cleared by any UI result. Repeated taps on send therefore
     * queue only one request.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpoint_write);
        // initState runs first so that mUser and mode are set before initData and initViews use
        // them.
        initState();
        initData();
        initViews();
    }

    /** The request this screen sends (14: a comment on a viewpoint). */
    protected abstract int getRequestType();

    protected void initState() {
        mUser = LoginUserManager.getInstance().getLoginUser();
    }

    protected void initData() {
    }

    protected void initViews() {
        rootContainer = findView(R.id.root_container);
        contentEdit = (EditText) findView(R.id.content_et);
        sendButton = (TextView) findView(R.id.title_bar_right_tv);
        leftView = findView(R.id.photo_chooser);
        rightView = findView(R.id.stock_chooser);
        faceChooser = (IconTabItem) findView(R.id.face_chooser);
        facePageView = (FacePageView) findView(R.id.face_page_view);

        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(this);
        faceChooser.setOnClickListener(this);
        findView(R.id.at_user_chooser).setOnClickListener(this);
        textWatcher = new ExpressionInputWatcher(this, (TextView) findView(R.id.tv_content_length_tip),
                sendButton, 1, Integer.MAX_VALUE, contentEdit);
        contentEdit.addTextChangedListener(textWatcher);
        facePageView.setFaceListener(new CommonWriteFaceListener(this));
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new CommonWriteLayoutListener(this));
    }

    protected void showSendingDialog() {
        showLoadingDlg(R.string.sending);
    }

    /** The text as it is sent; the subclass may put a prefix before what was typed. */
    protected String wrapContent(String content) {
        return content;
    }

    /** Runs on the background handler and posts the result as a UI message. */
    protected abstract void doSend();

    protected abstract ViewpointBundle buildRequest() throws RequestException;

    protected abstract void onSendSuccess(Message msg);

    protected abstract void onSendFailure(Message msg);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_right_tv:
            // Trailing newlines are cut before the blank check and before wrapContent, so they are
            // never sent.
            String text = TextFormatUtils.trimTrailingNewlines(contentEdit.getText().toString());
            if (TextFormatUtils.isBlank(text)) {
                ToastUtils.showToast(this, R.string.content_cannot_be_empty);
                break;
            }
            // The blank check comes first, so an empty text still shows its toast while a send is
            // in flight.
            if (sending) {
                break;
            }
            sending = true;
            mContent = wrapContent(text);
            showSendingDialog();
            // doSend runs on the background handler, off the UI thread. Its result comes back
            // through handleUiMessage.
            sendEmptyBackgroundMessage(WHAT_SEND);
            break;
        case R.id.face_chooser:
            if (keyboardVisible) {
                faceChooser.setIconResource(R.drawable.btn_keyboard_bg);
                UiHelper.hideKeyboard(contentEdit);
                keyboardVisible = false;
                // Lets the keyboard go down before the face panel comes up.
                sendEmptyUiMessageDelayed(UI_WHAT_SHOW_FACE_LAYOUT, 200L);
            } else {
                faceChooser.setIconResource(R.drawable.btn_face_bg);
                facePageView.setVisibility(View.GONE);
                UiHelper.showKeyboard(contentEdit);
                keyboardVisible = true;
            }
            break;
        case R.id.at_user_chooser:
            startActivityForResult(new Intent(this, UserSelectorActivity.class), REQUEST_SELECT_USER);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_USER && resultCode == RESULT_OK) {
            // The picked user is handed to the watcher, which puts the mention into the text.
            textWatcher.insertSelectedData(data);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        if (msg.what == WHAT_SEND) {
            doSend();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Returns early so that showing the faces neither closes the loading dialog nor clears
        // sending.
        if (msg.what == UI_WHAT_SHOW_FACE_LAYOUT) {
            facePageView.setVisibility(View.VISIBLE);
            return;
        }
        // Every other UI message closes the dialog and re-enables sending, including ones passed
        // on to super.
        hideLoadingDlg();
        sending = false;
        switch (msg.what) {
        case UI_WHAT_SEND_SUCCESS:
            onSendSuccess(msg);
            break;
        case UI_WHAT_SEND_FAIL:
            onSendFailure(msg);
            break;
        // -1 reports a network error; neither subclass callback runs.
        case -1:
            ToastUtils.showNetworkError(this);
            break;
        default:
            super.handleUiMessage(msg);
            break;
        }
    }
}
