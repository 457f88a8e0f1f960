/*
 * A dialog-styled activity shown while a new version downloads, offering either to dismiss it or
 * to cancel the download. onCreate reuses the generic alert layout, fills in the title, the
 * message and both button labels, and then sizes the window. onClick either just finishes, or asks
 * UpdateManager to cancel, shows a toast and then finishes.
 */
package com.cydavo.app.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.ScreenUtils;

public class CancelUpdateActivity extends Activity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);

        // 标题
        TextView titleView = (TextView) findViewById(R.id.dialog_alert_title);
        titleView.setText(R.string.tip);

        // 提示信息
        TextView textView = (TextView) findViewById(R.id.dialog_alert_text);
        textView.setText(R.string.stock_hero_downloading);
        textView.setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_alert_text_line).setVisibility(View.VISIBLE);
        
        // 按钮
        Button knowledButton = (Button) findViewById(R.id.dialog_alert_left_btn);
        knowledButton.setOnClickListener(this);
        knowledButton.setText(R.string.knowed);

        Button cancelButton = (Button) findViewById(R.id.dialog_alert_right_btn);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(R.string.cancel_download);

        // The window is pinned at offset 0,0 and given 80% of the first value from
        // ScreenUtils.getScreenSize; a 1080-pixel-wide screen gives a width of 864 pixels, and the
        // height is left as the layout sets it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = (int) (ScreenUtils.getScreenSize(this)[0] * 0.8);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_alert_left_btn:
                finish();
                break;
            // Only this button stops the download, and it does so before closing; the left button
            // closes the dialog and leaves the download running.
            case R.id.dialog_alert_right_btn:
                // 取消下载最新版本
                UpdateManager.getInstance().cancelDownload();
                ToastUtils.showToastMessage(this, R.string.cancel_download_new_version);
                finish();
                break;
            default:
                break;
        }
    }

}
