/*
 * Shows a centered reminder dialog with a title, a message and one button. Tapping the button
 * closes the dialog and then calls the registered AllocateListener. The constructor inflates the
 * layout and looks up its views, so setTitle works on any constructed instance.
 */
package com.cydavo.app.user.fund;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ViewInjector2;

/**
 * 资金配置提醒弹窗
 */
public class AllocateDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private Button allocateBtn;
    private AllocateListener listener;

    /**
     * Writes into the inflated title view rather than using Dialog's own window title.
     */
    @Override
    public void setTitle(int stringId) {
        titleTv.setText(stringId);
    }

    public AllocateDialog(Activity context) {
        super(context, R.style.BaseDialog);
        View contentView = View.inflate(context, R.layout.dialog_fund_allocate, null);
        titleTv = (TextView) ViewInjector2.findView(contentView, R.id.title_tv);
        contentTv = (TextView) ViewInjector2.findView(contentView, R.id.content_tv);
        allocateBtn = (Button) ViewInjector2.findView(contentView, R.id.allocate_btn);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        Point point = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(point);
        // The dialog takes 85% of the display width, with the cast dropping any fraction: a
        // 1080-pixel-wide screen gives 918.
        params.width = (int) (point.x * 0.85);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        allocateBtn.setOnClickListener(this);
    }

    public void setAllocateListener(AllocateListener listener) {
        this.listener = listener;
    }

    public static interface AllocateListener {
        public void onAllocate();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the button does nothing and the dialog stays open. Otherwise the
        // dialog is dismissed before the callback runs.
        if (v.getId() == R.id.allocate_btn && listener != null) {
            dismiss();
            listener.onAllocate();
        }
    }
}
