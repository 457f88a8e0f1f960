/*
 * Compose screen that either replies to an existing hearsay item or publishes a new one, chosen by
 * the issue_type extra. An input filter caps the text, and a counter and the submit button track
 * the remaining length. Submit checks the trimmed text, shows a loading dialog and posts the
 * content to the background handler, which calls HearsayApi and reports back by code.
 * handleUiMessage closes the dialog and shows a result dialog or a network error, and every finish
 * hides the soft keyboard.
 */
package com.cydavo.app.hearsay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.ConfirmDialog;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.NumberFormatUtils;

import java.util.LinkedHashMap;

public class ReviewHearsayActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    EditText contentInput;
    private Button submitButton;
    TextView lengthCounter;

    int maxLength;
    private long hearsayId;
    private String hint;
    private int issueType;
    
    /**
     * Written by the background handler and read on the UI thread after the matching success code
     * arrives.
     */
    HearsayResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);

        Intent intent = getIntent();
        // 0 replies to the item whose id comes in hid; 1 publishes a new item, which is what
        // HearsayListActivity sends.
        issueType = intent.getIntExtra("issue_type", 0);
        
        if (issueType == 0) {
            hearsayId = intent.getLongExtra("hid", -1);

            setActTitle(R.string.hearsay_review_title);
            hint = getString(R.string.hearsay_review_content_hint);
            maxLength = 140;
        } else if (issueType == 1) {
            setActTitle(R.string.hearsay_speak_title);
            hint = getString(R.string.hearsay_speak_content_hint);
            maxLength = 160;
        }

        // initViews must run after maxLength and hint are set, because it builds the hint, the
        // length filter and the counter from them.
        initViews();
        showKeyboardDelayed(true);
    }

    private void showKeyboardDelayed(final boolean focus) {
        // Created in onCreate on the UI thread, this Handler runs the keyboard task on the main
        // looper 600 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new ShowKeyboardTask(this, focus), 600);
    }

    final void hideKeyboard() {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
    }

    private void initViews() {
        contentInput = (EditText) findView(R.id.et_review_content);
        lengthCounter = (TextView) findView(R.id.tv_review_content_length);
        lengthCounter.setText(String.valueOf(maxLength));

        Button cancelButton = (Button) findView(R.id.btn_cancel);
        submitButton = (Button) findView(R.id.btn_review);
        // Passing true disables submit and gives it the alert background, so an empty field cannot
        // be sent at start.
        setSubmitEnabled(true);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        contentInput.setHint(hint);
        contentInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });
        contentInput.addTextChangedListener(new ContentWatcher(this));

        contentInput.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                String content = contentInput.getText().toString().trim();
                // Trimmed-empty text closes the screen at once; otherwise a dialog that cannot be
                // cancelled asks before the text is discarded.
                if (content.length() == 0) {
                    finish();
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setLeftButton(R.string.cancel, new CancelDialogListener(this, dialog));
                    dialog.setRightButton(R.string.confirm, new ExitConfirmListener(this, dialog));
                    dialog.setTitle(R.string.hearsay_review_exit_warning);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            }
            case R.id.btn_review: {
                // Checks run in order: network, empty text, then length. Each failure returns
                // before the loading dialog appears.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    DialogFactory.showNetworkError(this);
                    return;
                }

                String content = contentInput.getText().toString().trim();

                if (NumberFormatUtils.isEmpty(content)) {
                    showToast("content is empty!!!");
                    return;
                }

                // The input filter caps raw input, and this check applies the same limit to the
                // trimmed text.
                if (content.length() > maxLength) {
                    showToast("too much words!!!");
                    return;
                }

                // msg starts as the generic loading text. The issue type then replaces it and
                // picks the background code.
                String msg = getResources().getString(R.string.hearsay_loading);
                Message message = Message.obtain();
                if (issueType == 0) {
                    message.what = 1245185;
                    msg = getResources().getString(R.string.hearsay_review_submit);
                } else if (issueType == 1){
                    message.what = 1245188;
                    msg = getResources().getString(R.string.hearsay_speak_submit);
                }
                
                showLoadingDlg(msg);

                message.obj = content;
                sendBackgroundMessage(message);
                break;
            }
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1245185: {
                String content = (String) msg.obj;
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("content", content);
                try {
                    // A reply posts the text under the key content for the item hearsayId.
                    response = new HearsayApi().reviewHearsay(hearsayId, params);
                    if (response != null && response.isSuccess()) {
                        sendEmptyUiMessage(1245186);
                    } else {
                        sendEmptyUiMessage(1245187);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
            case 1245188: {
                String content = (String) msg.obj;
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("content", content);
                try {
                    response = new HearsayApi().publishHearsay(params);
                    if (response != null && response.isSuccess()) {
                        sendEmptyUiMessage(1245189);
                    } else {
                        sendEmptyUiMessage(1245190);
                    }
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // The loading dialog opened on submit is closed for every result code.
        hideLoadingDlg();
        switch (msg.what) {
            case 1245186: {
                // A reply whose response has no data closes the screen without the success dialog.
                if (response.getData() != null) {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setTitle(R.string.hearsay_detail_review_success_tips);
                    dialog.setSingleButton(R.string.confirm, new ReviewSuccessListener(this, dialog));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    finish();
                }
                break;
            }
            case 1245189:
            {
                if (response != null) {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    // Publish success shows the server's message text in the dialog.
                    dialog.setMessageText(response.getMessage());
                    dialog.setSingleButton(R.string.confirm, new ReviewErrorListener(this, dialog));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setContentPadding(DensityUtils.dip2px(this,15), 0, DensityUtils.dip2px(this,18), 0);
                    dialog.show();
                } else {
                    finish();
                }
                break;
            }
            // Failure codes and exceptions all show the network error and keep the screen open, so
            // the text can be sent again.
            case -1:
            case 1245187:
            case 1245190: {
                DialogFactory.showNetworkError(this);
                break;
            }
        }
    }

    /**
     * true disables submit and gives it the alert background; false enables it and gives it the
     * next-step background.
     */
    void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_alert_bg);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_next_step);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // For example, with maxLength 140 and 30 trimmed characters, submit is enabled and the
            // counter shows 110. Empty text disables submit and shows 140.
            int contentLength = contentInput.getText().toString().trim().length();
            if (contentLength > 0) {
                if (contentLength > maxLength) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
                lengthCounter.setText(String.valueOf(maxLength - contentLength));
            } else {
                setSubmitEnabled(true);
                lengthCounter.setText(String.valueOf(maxLength));
            }
        }
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every call to finish, including the ones made from the
        // confirm dialogs.
        hideKeyboard();
        super.finish();
    }
}
