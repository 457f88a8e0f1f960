/*
 * Lets the user report a target by choosing one of five reasons, with free text only for the
 * feedback reason. onCreate reads the target id and type from the launching intent, fills the
 * static reportItems map, binds each row to a holder in itemViews and selects the first row as
 * type 0. Row clicks move the selection and show or hide the text box, and a submit click checks
 * input, shows a loading dialog and sends background message 181 with the text. The result returns
 * as a UI message that closes the dialog and shows either a network error or a success dialog.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Selected reason, 0 to 4 in row order; -1 means none chosen and blocks submitting.
     */
    private int reportType = -1;
    private EditText feedbackEdit;
    private Button submitButton;
    private long targetId;
    private int targetType;
    /**
     * Static and insertion-ordered, so initViews binds rows in the order they are put. The map
     * outlives each activity, but a later onCreate puts the same id keys again, which replaces
     * values and keeps the first order, so it stays at five entries.
     */
    private static final Map reportItems = new LinkedHashMap();
    /**
     * Holders keyed by row view id. SparseArray keeps keys in ascending order and onClick reads it
     * with valueAt(type), so the row at index n must be the row for type n.
     */
    private final SparseArray itemViews = new SparseArray();
    /**
     * Index into itemViews of the row whose check icon is selected, kept equal to reportType after
     * each change.
     */
    private int lastSelectedIndex = -1;

    static class ReportItem {
        final String label;
        final int iconResId;

        public ReportItem(String label, int iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }
    }

    static class ReportItemHolder {
        ImageView checkIcon;
        TextView label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearsay_detail_report);
        setActTitle(R.string.hearsay_detail_report_title);
        readIntentExtras();
        initReportItems();
        initViews();
        toggleKeyboardDelayed(false);
    }

    /**
     * Posts a ReportResultTask carrying the visible flag to run 600 ms later; the Handler is made
     * in onCreate, so the task runs on that thread's looper.
     */
    private void toggleKeyboardDelayed(boolean visible) {
        new Handler().postDelayed(new ReportResultTask(this, visible), 600L);
    }

    final void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state rather than forcing it open.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Needs feedbackEdit, assigned in initViews, for its window token; flags 0 sets no restriction
     * on hiding.
     */
    final void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.feedbackEdit.getWindowToken(), 0);
    }

    /**
     * Each row id maps to its label text and a check-icon selector drawable.
     */
    private void initReportItems() {
        reportItems.put(Integer.valueOf(R.id.item_lack_or_error),
                new ReportItem(
                        getString(R.string.report_lack_or_error), R.drawable.iv_report_item_check_selector));
        reportItems.put(Integer.valueOf(R.id.item_advertise),
                new ReportItem(getString(R.string.report_advertise), R.drawable.iv_report_item_check_selector));
        reportItems.put(Integer.valueOf(R.id.item_repeat),
                new ReportItem(getString(R.string.report_repeat), R.drawable.iv_report_item_check_selector));
        reportItems.put(Integer.valueOf(R.id.item_out_date),
                new ReportItem(getString(R.string.report_out_of_date), R.drawable.iv_report_item_check_selector));
        reportItems.put(Integer.valueOf(R.id.item_feedback),
                new ReportItem(getString(R.string.report_feedback), R.drawable.iv_report_item_check_selector));
    }

    private void readIntentExtras() {
        // A missing target_id gives -1 and a missing target_type gives 0; both are sent unchanged
        // in the report.
        this.targetId = getIntent().getLongExtra("target_id", -1L);
        this.targetType = getIntent().getIntExtra("target_type", 0);
    }

    private void initViews() {
        Iterator iterator = reportItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            bindReportItem(findView(((Integer) entry.getKey()).intValue()),
                    ((Integer) entry.getKey()).intValue(), (ReportItem) entry.getValue());
        }
        ((ReportItemHolder) this.itemViews.get(R.id.item_lack_or_error)).checkIcon.setSelected(true);
        this.reportType = 0;
        this.lastSelectedIndex = 0;
        this.feedbackEdit = ((EditText) findView(R.id.et_feedback));
        // The text box shows only for the feedback row, type 4.
        this.feedbackEdit.setVisibility(View.GONE);
        this.submitButton = ((Button) findView(R.id.btn_submit));
        this.submitButton.setOnClickListener(this);
        // Only target type 1 replaces the statement text; any other type keeps the layout's text.
        if (this.targetType == 1) {
            ((TextView) findView(R.id.tv_statement)).setText(getString(R.string.hearsay_detail_report_statement));
        }
    }

    /**
     * The whole row view gets the click listener, so onClick receives the row's id, which is also
     * its itemViews key.
     */
    private void bindReportItem(View view, int itemId, ReportItem item) {
        ReportItemHolder holder = new ReportItemHolder();
        holder.checkIcon = ((ImageView) ViewInjector2.findView(view, R.id.item_iv_report));
        holder.label = ((TextView) ViewInjector2.findView(view, R.id.item_tv_report));
        holder.label.setText(item.label);
        view.setOnClickListener(this);
        holder.checkIcon.setSelected(false);
        this.itemViews.put(itemId, holder);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // 181: submit the report (183 = success, 182 = failed, -1 = error)
        switch (msg.what) {
            case 181:
                // Empty string unless the feedback row was chosen, in which case it is the
                // trimmed, non-empty text checked in onClick.
                String content = (String) msg.obj;
                // targetType, reportType and targetId are read from the fields when message 181 is
                // handled, so a row tapped after submitting would change the type sent.
                LinkedHashMap params = new LinkedHashMap();
                params.put("target_type", Integer.valueOf(this.targetType));
                params.put("type", Integer.valueOf(this.reportType));
                params.put("target_id", Long.valueOf(this.targetId));
                params.put("content", content);
                try {
                    // A null response or one that is not successful becomes 182; any exception,
                    // not only a request failure, becomes -1. Both show the same network error in
                    // handleUiMessage.
                    MessageResponse result = new PushSettingApi().updatePushSettings(params);
                    if ((result == null) || (!result.isSuccess()))
                        sendEmptyUiMessage(182);
                    else
                        sendEmptyUiMessage(183);
                } catch (Exception e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Closes the loading dialog that onClick opened before sending, for every result code.
        hideLoadingDlg();
        switch (msg.what) {
            case -1:
            case 182:
                ToastUtils.showNetworkError(this);
                break;
            case 183:
                ToastUtils.showTipDialog(this, UiHelper.getString3(R.string.hearsay_detail_report_success_tips),
                        new ReportCloseListener(this), false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Checks run in order: a chosen reason, then network access, then, for type 4,
            // non-empty text; the first failure shows its message and nothing is sent.
            if (this.reportType == -1) {
                ToastUtils
                        .showToast(this, R.string.hearsay_detail_report_item_empty_warning);
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showNetworkError(this);
            } else {
                // Message.obtain takes a pooled message; what 181 and the text in obj are set
                // before it goes to the background handler.
                Message message = Message.obtain();
                String content = "";
                if (this.reportType == 4) {
                    content = this.feedbackEdit.getText().toString().trim();
                    if (TextFormatUtils.isEmptyOrNull(content)) {
                        ToastUtils.showMessage(this, R.string.hearsay_detail_report_feedback_empty_warning);
                        return;
                    }
                }
                showLoadingDlg(getResources().getString(
                        R.string.hearsay_report_submit));
                message.obj = content;
                message.what = 181;
                sendBackgroundMessage(message);
            }
        } else {
            // A view id outside these five cases leaves reportType unchanged.
            switch (view.getId()) {
                case R.id.item_lack_or_error:
                    this.reportType = 0;
                    break;
                case R.id.item_advertise:
                    this.reportType = 1;
                    break;
                case R.id.item_repeat:
                    this.reportType = 2;
                    break;
                case R.id.item_out_date:
                    this.reportType = 3;
                    break;
                case R.id.item_feedback:
                    this.reportType = 4;
                    break;
            }
            // Example: with row 0 selected, tapping item_repeat sets type 2; the icon at index 0
            // is cleared, the one at index 2 set, and lastSelectedIndex becomes 2. Tapping the
            // selected row again changes nothing.
            if (this.lastSelectedIndex != this.reportType) {
                ((ReportItemHolder) this.itemViews.valueAt(this.lastSelectedIndex)).checkIcon.setSelected(false);
                ((ReportItemHolder) this.itemViews.valueAt(this.reportType)).checkIcon.setSelected(true);
                this.lastSelectedIndex = this.reportType;
            }
            // Leaving the feedback row hides the box, discards its text and hides the keyboard, so
            // earlier text is not carried into a later feedback choice.
            if (this.reportType != 4) {
                this.feedbackEdit.setVisibility(View.GONE);
                this.feedbackEdit.setText("");
                hideSoftInput();
            } else {
                this.feedbackEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away, for every path that calls finish().
        hideSoftInput();
        super.finish();
    }
}
