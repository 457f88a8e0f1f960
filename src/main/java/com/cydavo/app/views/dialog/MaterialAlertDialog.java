/*
 * Builds a dialog with title, content, cancel and confirm text views, each shown or hidden
 * according to whether its key is present in a map the caller passes in. The constructor inflates
 * the layout and registers the four views in a sparse array at indices 0 to 3, matching the order
 * of the key array, so bindButtons can pair key i with view i. showConfirmOnly and
 * showCancelAndConfirm add default button labels to the caller's map and then call bindButtons.
 * bindButtons also sets the click listeners and picks the title font size.
 */
package com.cydavo.app.views.dialog;

import android.app.Activity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.dialog.BaseDialog;

import java.util.LinkedHashMap;

/**
 * 自定义的Material Design风格的对话框，包含标题、内容、取消和确定四个部分
 * 
 */
public class MaterialAlertDialog extends BaseDialog {

    /** 这个顺序非常重要 */
    private String[] buttonKeys = new String[] { "title", "content", "cancel", "confirmed", };

    /** 需要显示的对象 */
    private SparseArray buttonViews = new SparseArray();

    /** 标题对象 */
    private TextView titleView;

    /** 内容对象 */
    private TextView contentView;

    /** 取消对象 */
    private TextView cancelView;

    /** 确定对象 */
    private TextView confirmView;

    /**
     * initViews must run before any bindButtons call, because bindButtons reads the views and the
     * sparse array that initViews fills.
     */
    public MaterialAlertDialog(Activity act) {
    	super(act);
        initViews(act);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        resizeToScreen();
    }

    /**
     * 初始化View
     * 
     * @param act
     *            当前正在执行的Activity
     */
    private void initViews(Activity act) {
        setContentView(R.layout.dialog_material_design_alert);

        titleView = (TextView) findView(R.id.dlg_title_tv);
        contentView = (TextView) findView(R.id.dlg_content_tv);
        cancelView = (TextView) findView(R.id.dlg_md_cancel_tv);
        confirmView = (TextView) findView(R.id.dlg_md_confirm_tv);

        // These indices must match the positions in buttonKeys, because bindButtons fetches the
        // view for key i at index i.
        buttonViews.put(0, titleView);
        buttonViews.put(1, contentView);
        buttonViews.put(2, cancelView);
        buttonViews.put(3, confirmView);
    }

    /**
     * 只显示确定按钮
     */
    public void showConfirmOnly(LinkedHashMap buttonMap) {

        // This writes into the caller's map, so the map is changed, and any text already stored
        // under "confirmed" is replaced by the default label resource.
        buttonMap.put("confirmed", R.string.confirm);
        bindButtons(buttonMap);
    }

    /**
     * 显示取消和确定按钮
     */
    public void showCancelAndConfirm(LinkedHashMap buttonMap) {

        buttonMap.put("cancel", R.string.cancel);
        buttonMap.put("confirmed", R.string.confirm);
        bindButtons(buttonMap);
    }

    /**
     * 按键名绑定文本和点击事件
     * 
     * @param buttonMap
     */
    public void bindButtons(LinkedHashMap buttonMap) {
        // Keys are handled in buttonKeys order, so the content view's visibility is already
        // settled when the title size is chosen at the last key.
        for (int i = 0; i < buttonKeys.length; i++) {
            String key = buttonKeys[i];
            TextView buttonView = (TextView) buttonViews.get(i);
            if (buttonMap.containsKey(key)) {
                buttonView.setVisibility(View.VISIBLE);

                String value = null;
                Object obj = buttonMap.get(key);
                Integer resId = null;
                // A value may be literal text or a string resource id; a value of any other type
                // leaves the view's previous text in place.
                if (obj instanceof String) {
                    value = (String) obj;
                    buttonView.setText(value);
                } else if (obj instanceof Integer) {
                    resId = (Integer) obj;
                    buttonView.setText(resId);
                }

                // Cancel always receives whatever is stored under "listener", which is null when
                // that key is absent; confirm receives it only when the key is present.
                if ("cancel".equals(key)
                        || ("confirmed".equals(key) && buttonMap
                                .containsKey("listener"))) {
                    buttonView.setOnClickListener((View.OnClickListener) buttonMap.get("listener"));
                }

                // This block runs only when "confirmed" is present, since it sits inside the
                // presence check. The title gets font_48 when the content view is gone and font_60
                // otherwise.
                if (i == buttonKeys.length - 1) {
                    if (contentView.getVisibility() == View.GONE) {
                        /** 仅标题 */
						titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								UiHelper.getDimensionPixelSize(R.dimen.font_48));
                    } else {
						titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								UiHelper.getDimensionPixelSize(R.dimen.font_60));
                    }
                }
            } else {
                /** 不显示指定按钮 */
                buttonView.setVisibility(View.GONE);
            }
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

}
