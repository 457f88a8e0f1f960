/*
 * Shows toasts and builds the app's common dialogs on top of a few central methods. Every toast
 * goes through showToast(Context, String, int) or showCenteredToast, which share the static
 * lastToast, so a new toast cancels the one before. The many other toast methods only pick a
 * string or a resource. Alert dialogs all end in the private showAlertDialog, which fills a
 * LinkedHashMap of parts for MaterialAlertDialog. Option lists end in showOptions, which hands a
 * wrapped listener to ListDialog; the stock and order menus choose their rows and handler before
 * the list is shown.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavo.R;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.app.views.dialog.NotLoginGuideDialog;
import com.cydavo.common.dialog.BaseDialog;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Toasts and the app's common dialogs: confirm, message, choice, loading, gender and option
 * lists.
 */
public class ToastUtils {

    /** Receives the row picked in an option list shown by showOptionList. */
    public interface OptionListener {
        /**
         * Called through OptionListenerAdapter, which passes the value on unchanged.
         */
        void onOptionSelected(int index);
    }

    /** The last toast shown; a new one replaces it, so quick repeats do not queue up. */
    private static Toast lastToast;

    // ---------------------------------------------------------------- toasts

    public static void showToast(Context context, String text) {
        // Toast.LENGTH_SHORT is 0, so it takes the short branch of the millisecond rule.
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // context must be non-null here, because the string is resolved before showToast's own
        // null check runs.
        showToast(context, context.getString(resId));
    }

    /**
     * The duration is in milliseconds; Android only knows a short (2 s) and a long toast, so
     * anything above 2000 shows the long one.
     */
    public static void showToast(Context context, String text, int durationMs) {
        // A null context or text shows nothing and leaves the previous toast on screen.
        if (context == null || text == null) {
            return;
        }
        // Cancelling first keeps a burst of calls from queueing, so only the newest text is shown.
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Toast.LENGTH_LONG is 1, so the second test lets callers pass the constant as well as
        // milliseconds. For example, 3500 and LENGTH_LONG give a long toast, while 2000, 1500 and
        // LENGTH_SHORT give a short one.
        int length = durationMs > 2000 || durationMs == Toast.LENGTH_LONG ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT;
        // The application context keeps the toast from holding on to the calling Activity after
        // that Activity closes.
        lastToast = Toast.makeText(context.getApplicationContext(), text, length);
        lastToast.show();
    }

    public static void showToast(Context context, int resId, int durationMs) {
        showToast(context, context.getString(resId), durationMs);
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        // Passes the toast constants, which the millisecond rule maps back to themselves.
        showToast(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * From here on most toast methods only pass their text or resource straight to showToast;
     * showCenteredToast is the one that builds its own toast.
     */
    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        // The resource is resolved here, so the same non-null context rule applies.
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showCenteredToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // It shares lastToast with showToast, so a centred toast and a normal one still replace
        // each other.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its usual place near the bottom.
        lastToast.setGravity(Gravity.CENTER, 0, 0);
        lastToast.show();
    }

    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    public static void showTextToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showTip(Context context, String text) {
        showToast(context, text);
    }

    public static void showTip(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTip(Context context, String text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastResId(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showSuccessToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showHintToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTipToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showWarning(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showErrorToast(Context context) {
        // R.string.do_fail is the shared fallback text; showError(Context), showDefaultError,
        // showDefaultMessage and showGenericError show the same toast.
        showToast(context, R.string.do_fail);
    }

    public static void showError(Context context) {
        showToast(context, R.string.do_fail);
    }

    public static void showError(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showDefaultError(Context context) {
        showToast(context, R.string.do_fail);
    }

    public static void showDefaultMessage(Context context) {
        showToast(context, R.string.do_fail);
    }

    public static void showGenericError(Context context) {
        showToast(context, R.string.do_fail);
    }

    /** Shown when a request came back without a usable result. */
    public static void showDialog(Context context) {
        // Shows a short toast, not a dialog, with the request-failed text, just like
        // showRequestError.
        showToast(context, R.string.request_failed);
    }

    public static void showRequestError(Context context) {
        showToast(context, R.string.request_failed);
    }

    public static void showNetworkError(Context context) {
        showToast(context, R.string.network_error);
    }

    public static void showNetworkUnavailable(Context context) {
        showToast(context, R.string.network_unavailable);
    }

    /** Cancels the toast still on screen, e.g. when the app is cleaned up on exit. */
    public static void resetState(Context context) {
        // Clearing the field drops the toast, so the next showToast has nothing to cancel; the
        // context argument is not used.
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    // ---------------------------------------------------------------- login

    public static void showLoginRequired(Activity activity) {
        // A new guide dialog is built and shown on every call.
        new NotLoginGuideDialog(activity).show();
    }

    public static void showLoginTip(Activity activity) {
        showLoginRequired(activity);
    }

    // ---------------------------------------------------------------- loading dialogs

    public static LoadingDialog createLoadingDialog(Activity activity) {
        // Returned without being shown; the caller shows it and dismisses it.
        return new LoadingDialog(activity);
    }

    public static LoadingDialog createLoadingDialog(Activity activity, boolean cancelable,
            boolean canceledOnTouchOutside) {
        return new LoadingDialog(activity, cancelable, canceledOnTouchOutside);
    }

    public static LoadingDialog showLoadingDialog(Activity activity) {
        // Shown at once and returned, so the caller can dismiss it when the work ends.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- alert dialogs

    /**
     * Builds and shows the material dialog. A null title or content hides that view; the confirm
     * button always shows, the cancel button only when withCancel. Each button dismisses the
     * dialog before its listener runs.
     */
    private static MaterialAlertDialog showAlertDialog(Activity activity, String title,
            String content, Object confirmText, Object cancelText,
            View.OnClickListener confirmListener, View.OnClickListener cancelListener,
            boolean withCancel, boolean cancelable) {
        MaterialAlertDialog dialog = new MaterialAlertDialog(activity);
        // LinkedHashMap keeps the keys in the order they are put (title, content, cancel,
        // confirmed, listener), and absent parts are simply left out.
        LinkedHashMap buttonMap = new LinkedHashMap();
        if (title != null) {
            buttonMap.put("title", title);
        }
        if (content != null) {
            buttonMap.put("content", content);
        }
        if (withCancel) {
            // The texts are Objects so that a caller's String and the fallback resource ids, boxed
            // to Integer, can share one slot.
            buttonMap.put("cancel", cancelText != null ? cancelText : R.string.cancel);
        }
        buttonMap.put("confirmed", confirmText != null ? confirmText : R.string.confirm);
        // One listener object carries both callbacks; this entry is always present, even when
        // withCancel is false and cancelListener is null.
        buttonMap.put("listener", new DialogButtonClickListener(dialog, cancelListener,
                confirmListener));
        dialog.bindButtons(buttonMap);
        // One flag covers both the back key and touches outside, so a non-cancelable dialog closes
        // by neither of them.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    public static MaterialAlertDialog showConfirmDialog(Activity activity, CharSequence title,
            View.OnClickListener listener) {
        // Defaults to a cancelable dialog with confirm and cancel buttons and no content.
        return showConfirmDialog(activity, title, listener, true);
    }

    public static MaterialAlertDialog showConfirmDialog(Activity activity, CharSequence title,
            View.OnClickListener listener, boolean cancelable) {
        // String.valueOf turns a null title into the text "null", so on this path the title view
        // is never hidden.
        return showAlertDialog(activity, String.valueOf(title), null, null, null, listener,
                null, true, cancelable);
    }

    public static MaterialAlertDialog showConfirmDialog(Activity activity, String title,
            String content, String confirmText, View.OnClickListener listener) {
        // The cancel button keeps the default text and gets no listener, so it only dismisses the
        // dialog.
        return showAlertDialog(activity, title, content, confirmText, null, listener, null,
                true, true);
    }

    public static MaterialAlertDialog showConfirmCancelDialog(Activity activity,
            String title, View.OnClickListener listener, boolean cancelable) {
        // A null title becomes "null" here too, through the CharSequence overload.
        return showConfirmDialog(activity, title, listener, cancelable);
    }

    public static MaterialAlertDialog showDialog(Activity activity, String title,
            String content, String confirmText, View.OnClickListener listener) {
        // Takes the same arguments as the four-argument showConfirmDialog, so the two build the
        // same dialog.
        return showAlertDialog(activity, title, content, confirmText, null, listener, null,
                true, true);
    }

    /** Message with a single confirm button. */
    public static MaterialAlertDialog showMessageDialog(Activity activity, String title,
            String content, View.OnClickListener listener, boolean cancelable) {
        // withCancel false leaves the cancel key out of the map, so only the confirm button shows,
        // with the default confirm text.
        return showAlertDialog(activity, title, content, null, null, listener, null, false,
                cancelable);
    }

    public static MaterialAlertDialog showDialog(Activity activity, String title,
            String content, View.OnClickListener listener, boolean cancelable) {
        return showMessageDialog(activity, title, content, listener, cancelable);
    }

    public static MaterialAlertDialog showAlert(Activity activity, String title,
            String content, View.OnClickListener listener, boolean cancelable) {
        return showMessageDialog(activity, title, content, listener, cancelable);
    }

    public static MaterialAlertDialog showAlert(Activity activity, String title) {
        // With no content and no listener, the confirm button just closes the dialog; back and
        // outside touches close it as well.
        return showMessageDialog(activity, title, null, null, true);
    }

    public static MaterialAlertDialog showAlertDialog(Activity activity, String title) {
        return showMessageDialog(activity, title, null, null, true);
    }

    public static MaterialAlertDialog showEditDialog(Activity activity, String title,
            String content, View.OnClickListener listener, boolean cancelable) {
        // Builds the plain message dialog; nothing here adds an input field.
        return showMessageDialog(activity, title, content, listener, cancelable);
    }

    public static MaterialAlertDialog showTipDialog(Activity activity, String title,
            View.OnClickListener listener, boolean cancelable) {
        return showMessageDialog(activity, title, null, listener, cancelable);
    }

    public static MaterialAlertDialog showTips(Activity activity, String title) {
        return showMessageDialog(activity, title, null, null, true);
    }

    /**
     * Two buttons with the caller's texts: the left (cancel) one runs leftListener, the right
     * (confirm) one rightListener.
     */
    public static MaterialAlertDialog showChoiceDialog(Activity activity, String title,
            String content, String leftText, String rightText,
            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // leftText and rightText map to the cancel and confirm slots. A null leftText falls back
        // to R.string.cancel and a null rightText to R.string.confirm. cancelable is fixed to
        // false, so back and outside touches do not close the dialog.
        return showAlertDialog(activity, title, content, rightText, leftText, rightListener,
                leftListener, true, false);
    }

    // ---------------------------------------------------------------- menus and option lists

    /** A one-row menu under the title; the row runs the listener after the dialog closes. */
    public static Dialog showActionMenu(Activity activity, String itemText,
            View.OnClickListener listener) {
        // MenuDialog sets up its rows in its constructor, so only showing it is left here.
        MenuDialog dialog = new MenuDialog(activity, itemText, listener);
        dialog.show();
        return dialog;
    }

    public static ListDialog showOptionList(Activity activity, String title, List items,
            OptionListener listener) {
        // The adapter turns the public OptionListener into the DialogUtils.OptionListener that
        // showOptions expects; a null listener is accepted.
        return showOptions(activity, title, items, new OptionListenerAdapter(listener));
    }

    /**
     * Takes the package's DialogUtils.OptionListener directly and shows the dialog before
     * returning it, so the caller can dismiss it.
     */
    static ListDialog showOptions(Activity activity, String title, List items,
            DialogUtils.OptionListener listener) {
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setOnItemClickListener(new DialogItemClickListener(listener, dialog));
        dialog.show();
        return dialog;
    }

    private static ListDialog showOptions(Activity activity, int[] itemIds,
            DialogUtils.OptionListener listener) {
        // Resolves each id with the activity in the array's order. For example, {stock_detail,
        // stock_trade_sell} gives two rows with detail first; an empty array gives an empty list.
        String[] items = new String[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            items[i] = activity.getString(itemIds[i]);
        }
        // Arrays.asList gives a fixed-size list backed by the array, and the list is shown without
        // a title.
        return showOptions(activity, null, java.util.Arrays.asList(items), listener);
    }

    /** Order rows offer only cancelling the order. */
    public static ListDialog showOrderActions(Activity activity, TradeOrder2 order,
            String cuid, String competitionId) {
        // One row only; the order, cuid and competition id go to the handler that acts on the
        // pick.
        return showOptions(activity, new int[] { R.string.cancel_order },
                new SingleOptionShareHandler(activity, order, cuid, competitionId));
    }

    /** Simulated holdings: open the stock, or sell it. */
    public static ListDialog showSimulateActions(Activity activity, MarketInfo stock,
            CompetitionInfo2 competition, String detailLabel, String sellLabel) {
        // Two rows, detail first and then sell; the stock, competition and labels go to the
        // handler.
        return showOptions(activity, new int[] { R.string.stock_detail,
                R.string.stock_trade_sell }, new TwoOptionShareHandler(activity, stock,
                competition, detailLabel, sellLabel));
    }

    /**
     * Open the stock, sell it, and add it to or remove it from the portfolio, depending on
     * whether the stock is already followed.
     */
    public static ListDialog showStockActions(Activity activity, MarketInfo stock,
            CompetitionInfo2 competition, String detailLabel, String sellLabel,
            String portfolioLabel) {
        // For example, a WatchlistStock with attention 1 gets the delete row and
        // ThreeOptionAltShareHandler, while attention 0 or any other MarketInfo gets the add row
        // and ThreeOptionShareHandler. The first two rows are the same either way.
        if (isFollowed(stock)) {
            return showOptions(activity, new int[] { R.string.stock_detail,
                    R.string.stock_trade_sell, R.string.delete_portfolio },
                    new ThreeOptionAltShareHandler(activity, stock, competition, detailLabel,
                            sellLabel, portfolioLabel));
        }
        return showOptions(activity, new int[] { R.string.stock_detail,
                R.string.stock_trade_sell, R.string.add_portfolio },
                new ThreeOptionShareHandler(activity, stock, competition, detailLabel, sellLabel,
                        portfolioLabel));
    }

    public static ListDialog showStockActions(Activity activity, MarketInfo stock,
            String detailLabel, String sellLabel, String portfolioLabel) {
        // No competition is known on these paths, so null is passed on to the handler.
        return showStockActions(activity, stock, null, detailLabel, sellLabel, portfolioLabel);
    }

    public static ListDialog showStockMenu(Activity activity, MarketInfo stock,
            String detailLabel, String sellLabel, String portfolioLabel) {
        return showStockActions(activity, stock, null, detailLabel, sellLabel, portfolioLabel);
    }

    public static ListDialog showStockMenu(Activity activity, MarketInfo stock) {
        // All three labels are null here, so the handler receives nulls.
        return showStockActions(activity, stock, null, null, null, null);
    }

    public static ListDialog showStockOptions(Activity activity, MarketInfo stock,
            String detailLabel, String sellLabel, String portfolioLabel) {
        return showStockActions(activity, stock, null, detailLabel, sellLabel, portfolioLabel);
    }

    private static boolean isFollowed(MarketInfo stock) {
        // instanceof is false for null, so a null stock counts as not followed, and only the exact
        // value 1 counts as followed.
        return stock instanceof WatchlistStock && ((WatchlistStock) stock).attention == 1;
    }

    // ---------------------------------------------------------------- gender

    /**
     * Two rows, male and female; the row of the current gender (1 male, 2 female) shows its
     * check mark. The listeners dismiss the dialog themselves.
     */
    public static Dialog createGenderDialog(Activity activity, View.OnClickListener male,
            View.OnClickListener female, int gender) {
        // The dialog is not shown here; the caller shows the returned dialog.
        Dialog dialog = new GenderDialog(activity);
        // findViewById works right away because GenderDialog sets its layout in its constructor.
        dialog.findViewById(R.id.male_layout).setOnClickListener(male);
        dialog.findViewById(R.id.female_layout).setOnClickListener(female);
        // INVISIBLE rather than GONE keeps the mark's space, so both rows stay aligned; any other
        // gender, such as 0, leaves both rows unmarked.
        dialog.findViewById(R.id.male_iv).setVisibility(gender == 1 ? View.VISIBLE
                : View.INVISIBLE);
        dialog.findViewById(R.id.female_iv).setVisibility(gender == 2 ? View.VISIBLE
                : View.INVISIBLE);
        return dialog;
    }

    static class GenderDialog extends BaseDialog {
        GenderDialog(Activity activity) {
            super(activity);
            // The layout has to be set here, before createGenderDialog looks up its rows.
            setContentView(R.layout.dialog_gender);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            resizeToScreen();
        }
    }

    static class MenuDialog extends BaseDialog implements View.OnClickListener {
        private final View.OnClickListener listener;

        MenuDialog(Activity activity, String itemText, View.OnClickListener listener) {
            super(activity);
            this.listener = listener;
            setContentView(R.layout.dialog_menu);
            // The layout's title and second row are hidden and its third row becomes the cancel
            // row, which leaves one action and a cancel.
            findViewById(R.id.menu_title).setVisibility(View.GONE);
            TextView item = (TextView) findViewById(R.id.menu_item1);
            item.setText(itemText);
            item.setOnClickListener(this);
            findViewById(R.id.menu_item2).setVisibility(View.GONE);
            TextView cancel = (TextView) findViewById(R.id.menu_item3);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(this);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            resizeToScreen();
        }

        @Override
        public void onClick(View v) {
            // Dismissing first means the listener runs with the dialog already closed; the cancel
            // row, or any click when the listener is null, only dismisses.
            dismiss();
            if (v.getId() == R.id.menu_item1 && listener != null) {
                listener.onClick(v);
            }
        }
    }

    static class OptionListenerAdapter implements DialogUtils.OptionListener {
        private final OptionListener listener;

        OptionListenerAdapter(OptionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSelect(int option) {
            // With a null listener a pick does nothing here; otherwise the option is passed on
            // unchanged.
            if (listener != null) {
                listener.onOptionSelected(option);
            }
        }
    }
}
