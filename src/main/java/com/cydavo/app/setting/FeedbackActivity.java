/*
 * Collects feedback text and an optional contact, then submits them together with app and device
 * details. The title-bar submit label starts disabled and is toggled through setSubmitEnabled.
 * onClick reads and trims both fields, shows a loading dialog, records the start time and sends
 * message 32769. The handler for 32769 calls saveSettings, and the result comes back as UI message
 * 32770 (success toast, then finish) or -1 (network error dialog); every UI message first
 * dismisses the loading dialog.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.LinkedHashMap;

public class FeedbackActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

    private TextView submitView;// 提交按钮
    private EditText contentEdit;// 反馈内容
    private EditText contactEdit;// 反馈联系方式
    /**
     * This field is never reassigned in this class, so the request always carries an empty title.
     */
    private String title = "";// 意见
    private String content;// 意见
    private String contact = "";// 联系方式
    private LoadingDialog loadingDialog;
    /**
     * The time at which the loading dialog was shown, used to keep the dialog visible for a
     * minimum time.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setActTitle(R.string.feedback);
        initViews();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedback_edt);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        submitView = (TextView) findViewById(R.id.title_bar_right_tv);
        submitView.setText(R.string.submit);
        submitView.setOnClickListener(this);
        setSubmitEnabled(false);
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    /**
     * Besides enabling or disabling the view, swaps the text color between white and translucent
     * white so the two states look different.
     */
    final void setSubmitEnabled(boolean enabled) {
        submitView.setEnabled(enabled);
        if (enabled) {
            submitView.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitView.setTextColor(getResources().getColor(R.color.text_alpha_white));
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 32769:
                try {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                    // 反馈
                    params.put("title", title);
                    params.put("content", content);
                    // 联系方式
                    params.put("contact", contact);
                    // 版本信息
                    String appName = AppUtils.getAppLabel(this);
                    params.put("app_name", appName);
                    String appVersion = AppUtils.getVersionName((Context) this);
                    params.put("app_version", appVersion);
                    String osName = "Android";
                    params.put("os_name", osName);
                    String osVersion = Build.VERSION.RELEASE;
                    params.put("os_version", osVersion);
                    String deviceName = Build.MODEL;
                    params.put("device_name", deviceName);

                    SettingApi api = new SettingApi();
                    try {
                        api.saveSettings(params);
                        // 保证进度框能显示一定时间
                        sendEmptyUiMessageDelayed(32770, 600 - (System.currentTimeMillis() - startTime));
                    } catch (RequestException e) {
                        e.printStackTrace();
                        // A request failure routes to -1, which shows the generic dialog instead
                        // of the success toast.
                        sendEmptyUiMessage(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(32770);
                }
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Dismissing runs before the switch, so the dialog closes whichever message arrives.
        dismissLoading();
        switch (msg.what) {
            case -1:
                ToastUtils.showDialog((Context) this);
                break;
            case 32770:
                ToastUtils.showToastMessage(this, R.string.feedback_success);
                finish();
                break;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_tv:
                // Both values are stored in fields because the handler for 32769 reads them later
                // when it builds the request.
                content = contentEdit.getText().toString().trim();
                contact = contactEdit.getText().toString().trim();
                // Only blank content is rejected; an empty contact is still sent as an empty
                // string.
                if (TextFormatUtils.isEmptyOrNull(content)) {
                    ToastUtils.showToastMessage(this, R.string.no_feedback_content);
                } else {
                    loadingDialog = ToastUtils.createLoadingDialog(this);
                    loadingDialog.setMessage(R.string.submit_loading);
                    loadingDialog.show();
                    startTime = System.currentTimeMillis();
                    sendEmptyBackgroundMessage(32769);
                }
                break;

        }
    }
}
