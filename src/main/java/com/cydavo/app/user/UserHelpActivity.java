/*
 * Shows the help screen: four rows for feedback, user agreement, version introduction and update
 * check, built from a static map of view id to title. onCreate compares the stored newest version
 * code with the installed one to decide how the update row first looks. Tapping the update row
 * shows a loading dialog and posts background message 17665, whose result comes back as UI message
 * 17666 or -1. Each UI message first closes that dialog, then updates the row and offers an update
 * dialog or a toast.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.setting.FeedbackActivity;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.update.VersionInfo;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.UpdateDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 帮助页面
 */
public class UserHelpActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {
    /** 说明item信息 */
    static class HelpItem {
        /** 说明标题 */
        final int titleRes;

        /**
         * Holds only the title string resource for one help row.
         */
        HelpItem(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    /** 说明item视图 */
    static class ItemHolder {
        /** 说明的根布局 */
        LineRelativeLayout itemView;
        /** 说明标题 */
        TextView nameText;
        /** 说明提示信息 */
        TextView tipText;
        /** 说明新提示图标 */
        ImageView newIcon;
    }

    /** 说明数组 */
    private static final SparseArray helpItems = new SparseArray();
    static {
        // The keys are layout view ids, so initItems can find each row by its key. SparseArray
        // keeps keys sorted, so iteration follows id order, not this insertion order.
        helpItems.put(R.id.user_help_item_feed_back, new HelpItem(R.string.user_help_feed_back));
        helpItems.put(R.id.user_help_item_user_agreement, new HelpItem(R.string.user_help_user_agreement));
        helpItems.put(R.id.user_help_item_version_introduction, new HelpItem(R.string.user_help_version_introduction));
        helpItems.put(R.id.user_help_item_check_release, new HelpItem(R.string.user_help_check_release));
    }
    /** 说明列表数组 */
    private final SparseArray itemViews = new SparseArray();
    /**
     * True when a newer version than the installed one is known. It is first set from prefs and
     * then replaced by each check result.
     */
    private boolean hasNewVersion;
    private LoadingDialog checkDialog;
    private VersionInfo versionInfo;

    /**
     * Returns null for an id that initItems did not register.
     */
    private ItemHolder getItemHolder(int id) {
        return (ItemHolder) itemViews.get(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        // A version code stored in prefs that is higher than the installed code marks the update
        // row as new before any network check.
        if (AppPrefs.getPrefs().getNewVersionCode() > AppUtils.getVersionCode(this)) {
            hasNewVersion = true;
        }
        initItems();
    }

    private void initItems() {
        // Each row view gets this activity as click listener and an ItemHolder with its name, tip
        // and new-badge views, stored under the same id. showVersion runs only after every holder
        // exists, because it looks up the update row.
        for (int i = 0; i < helpItems.size(); i++) {
            int id = helpItems.keyAt(i);
            final ItemHolder holder = new ItemHolder();
            View v = findView(id);
            v.setOnClickListener(this);
            holder.itemView = (LineRelativeLayout) v;
            holder.nameText = (TextView) v.findViewById(R.id.item_setting_name);
            holder.tipText = (TextView) v.findViewById(R.id.item_setting_tip);
            holder.newIcon = (ImageView) v.findViewById(R.id.item_setting_new_ic);
            itemViews.put(id, holder);
            final HelpItem item = (HelpItem) helpItems.valueAt(i);
            holder.nameText.setText(item.titleRes);
        }
        showVersion();
    }

    private void showVersion() {
        final TextView titleText = (TextView) findView(R.id.title_bar_title_tv);
        titleText.setText(R.string.user_help);
        final String versionName = AppUtils.getVersionName(this);
        final TextView versionText = getItemHolder(R.id.user_help_item_check_release).tipText;
        // Shows the installed version name with a "V" prefix. For example, version name 2.1 shows
        // "V2.1".
        versionText.setText("V" + versionName);
        versionText.setVisibility(View.VISIBLE);
        updateCheckItem(hasNewVersion);
        // The update row draws no separator lines.
        getItemHolder(R.id.user_help_item_check_release).itemView.setShowLines(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 意见反馈
        case R.id.user_help_item_feed_back:
            startActivity(new Intent(this, FeedbackActivity.class));
            break;
        // 用户协议
        case R.id.user_help_item_user_agreement: {
            final Intent intent = new Intent(this, WebViewActivity.class);
            // WebViewActivity receives a "type" extra: 0 for the user agreement and 2 for the
            // version introduction.
            intent.putExtra("type", 0);
            startActivity(intent);
        }
            break;
        // 版本介绍
        case R.id.user_help_item_version_introduction: {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
            break;
        // 检查版本更新
        case R.id.user_help_item_check_release:
            // Without a network the check is not started and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(this)) {
                checkDialog = new LoadingDialog(this);
                checkDialog.setMessage(R.string.check_update_loading);
                try {
                    checkDialog.show();
                } catch (Exception e) {
                    Logger.error("gz", "check_update_error" + e.getMessage().toString());
                }
                sendEmptyBackgroundMessage(17665);
            } else {
                ToastUtils.showNetworkError(this);
            }
            break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Closes the check dialog before any code is handled, whatever the result.
        dismissCheckDialog();
        switch (msg.what) {
        case -1: {
            ToastUtils.showNetworkError(this);
        }
            break;
        // 判断是否有新版本
        case 17666: {
            // getState is true when a newer version exists. The row is updated either way, so a
            // failed earlier hint is cleared.
            updateCheckItem(versionInfo.getState());
            // 如果有新版本弹出升级对话框
            if (versionInfo.getState()) {
                final UpdateDialog dlg = new UpdateDialog(this, false);
                dlg.setTitleText(String.format(getString(R.string.update_to), versionInfo.getVersionName()));
                dlg.setContentText(versionInfo.getVersionContent());
                dlg.setLaterButton(R.string.cancel, new DismissOnClickListener(this, dlg));
                dlg.setConfirmButtonRes(R.string.update, new ShareOnClickListener(this, dlg));
                // The update dialog closes only through its cancel or update buttons, not by
                // touching outside. Both button listeners get the dialog.
                dlg.setCanceledOnTouchOutside(false);
                try {
                    dlg.show();
                } catch (Exception e) {
                    Logger.error("gz", "dialog show error:" + e.getMessage().toString());
                }
            } else {
                ToastUtils.showToast(this, R.string.no_need_dowload);
            }
        }
            break;
        // 显示提示信息
        case 17667: {
            // Message 17667 carries its text in obj. Empty or null text shows nothing.
            String messString = (String) msg.obj;
            if (!TextFormatUtils.isEmptyOrNull(messString)) {
                ToastUtils.showToast(this, messString);
            }
        }
            break;
        }
    }

    /**
     * Also stores the flag. With a new version, the version tip becomes INVISIBLE, so it keeps its
     * space while the new-version icon shows.
     */
    private void updateCheckItem(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
        ItemHolder holder = getItemHolder(R.id.user_help_item_check_release);
        if (hasNewVersion) {
            holder.nameText.setText(R.string.find_new_version);
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.tipText.setVisibility(View.INVISIBLE);
        } else {
            holder.nameText.setText(R.string.check_new_version);
            holder.newIcon.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCheckDialog();
    }

    /**
     * Safe to call more than once: it dismisses only a showing dialog and clears the field.
     */
    private void dismissCheckDialog() {
        if (checkDialog != null) {
            if (checkDialog.isShowing()) {
                checkDialog.dismiss();
            }
            checkDialog = null;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        // 检查版本更新
        case 17665: {
            // The result is held until about 600 ms after the check began, so the loading dialog
            // does not flash. For example, a 150 ms check is delayed by 450 ms. A null result is
            // treated like a request error (-1).
            final long startTime = System.currentTimeMillis();
            try {
                versionInfo = UpdateManager.getInstance().checkVersion();
                if (versionInfo != null) {
                    final long elapsedTime = System.currentTimeMillis() - startTime;
                    sendEmptyUiMessageDelayed(17666, 600L - elapsedTime);
                } else {
                    sendEmptyUiMessage(-1);
                }
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(-1);
            }
        }
            break;
        }
    }
}
