/*
 * Runs the purchase of a single product. selectProduct shows a payment-type picker, and the choice
 * sets payType and queues background message 22. That message requests an order from the server
 * with the pay type, product id and user id, then posts message 23 with the returned order text or
 * message 24 on failure. Message 23 starts ChargePayLauncher with request code 34, and the
 * activity forwards its results to handleActivityResult, which dispatches to the callback methods
 * that show toasts. payType and selectedProduct are written when the user chooses and read when
 * the background message is handled.
 */
package com.cydavo.app.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.entry.ProductInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.request.ResultResponse;
import com.cydavo.app.setting.ChargePayLauncher;
import com.cydavo.app.setting.ChargePayLauncher.PayResultCallback;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PayHelper implements BaseActivity.BackgroundMessageListener, BaseActivity.UiMessageListener, PayResultCallback {
	/**
	 * PayTypeCallback sends the literal 22, so that value must stay equal to this constant.
	 */
	private static final int MSG_LOAD_PAY_ORDER_NUM = 22;
	private static final int MSG_PAY_ORDER_NUM_RETURN = 23;
	private static final int MSG_PAY_ORDER_NUM_FAILED = 24;
	BaseActivity activity;
	private UserProfile2 user;
	/**
	 * PayTypeCallback overwrites this with "wx" or "alipay" before each order request.
	 */
	String payType = "alipay";

	/**
	 * selectProduct must set this before message 22 is handled, because the request reads prodId
	 * from it.
	 */
	private ProductInfo selectedProduct;

	public PayHelper(BaseActivity Activity, UserProfile2 user)
	{
		this.activity = Activity;
		// The helper receives the activity's messages through these two registrations.
		this.activity.setBackgroundMessageListener(this);
		this.activity.setUiMessageListener(this);
		this.user = user;
	}

	@Override
	public void onBackgroundMessage(Message message) {
		if (message.what == MSG_LOAD_PAY_ORDER_NUM) {
			// Parameters go into the request in insertion order: payType, waresId, uid. Both
			// failure paths, a bad response and a RequestException, post message 24, so the
			// loading dialog shown by PayTypeCallback is hidden either way.
			try {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("payType", payType);
				params.put("waresId", selectedProduct.prodId);
				params.put("uid", String.valueOf(user.uid));
				ResultResponse response = ResultParser.getForResult(
						ApiUrls.placeOrderUrl(), params, ResultResponse.class,
						true);
				if (response.isOk() && response.getResult() != null) {
					activity.sendUiMessage(MSG_PAY_ORDER_NUM_RETURN,
							response.getResult());
				} else {
					activity.sendEmptyUiMessage(MSG_PAY_ORDER_NUM_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				activity.sendEmptyUiMessage(MSG_PAY_ORDER_NUM_FAILED);
			}
		}
	}

	@Override
	public void onUiMessage(Message message) {
		if (message.what == MSG_PAY_ORDER_NUM_RETURN) {
			activity.hideLoadingDlg();
			// The result is treated as the order text for the charge; request code 34 is the value
			// handleActivityResult checks for.
			String tn = (String) message.obj;
			ChargePayLauncher.payWithCharge(activity, tn, 34);
		} else if (message.what == MSG_PAY_ORDER_NUM_FAILED) {
			activity.hideLoadingDlg();
			ToastUtils.showToast(activity,
					R.string.get_pay_order_num_failed);
		}
	}
	public void selectProduct(ProductInfo product) {
		this.selectedProduct = product;
		showPayTypeDialog();
	}
	private void showPayTypeDialog() {
		// The option order matters: PayTypeCallback maps index 0 to "wx" and index 1 to "alipay".
		List payTypes = new ArrayList();
		payTypes.add(activity.getString(R.string.wechat_pay));
		payTypes.add(activity.getString(R.string.alipay));
		ToastUtils.showOptionList(activity,
				this.selectedProduct.title, payTypes, new PayTypeCallback(
						this));
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 34 is dispatched, so any other result produces no
		// callback here.
		if (resultCode == Activity.RESULT_OK && requestCode == 34) {
			ChargePayLauncher.dispatchPayResult(data, this);
	    }
	}

	@Override
	public void onSuccess() {
		ToastUtils.showToast(activity, R.string.pay_success);
	}

	@Override
	public void onFail(String errorMsg, String extraMsg) {
		// onFail and onInvalid show the same long toast, with both messages appended to the
		// failure text.
		ToastUtils.showLongToast(activity, activity.getString(R.string.pay_failed) + "errorMsg:" + errorMsg + " extraMsg:" + extraMsg);
		
	}

	@Override
	public void onCancel() {
		ToastUtils.showToast(activity, R.string.pay_cancel);
	}

	@Override
	public void onInvalid(String errorMsg, String extraMsg) {
		ToastUtils.showLongToast(activity, activity.getString(R.string.pay_failed) + "errorMsg:" + errorMsg + " extraMsg:" + extraMsg);
	}
}
