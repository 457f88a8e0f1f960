/*
 * Lists the user's stock price alerts under a header of two alert switches, with footers that open
 * a stock selector to add one. Loading and refresh run through the LoadingActivity hooks: both
 * fetch the alert settings for the logged-in uid, a null response or setting counts as empty, and
 * fillSettings copies switches and alerts into the views. Deleting an alert and saving the
 * switches run as background messages 153 and 156, each answered by UI messages that clear busy
 * and hide the loading dialog. UI message 159, posted 300 ms after list changes, decides whether
 * the stubbed footer shows.
 */
package com.cydavo.app.stock.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.api.model.AlertSettingResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.app.entry.SwitchState;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.search.StockSelectorActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class StockAlertListActivity extends LoadingActivity implements
		View.OnClickListener {

	/**
	 * Prints prices and percents with up to five decimals and no trailing zeros, so 12.5 prints as
	 * "12.5" and 3.0 as "3".
	 */
	private static final DecimalFormat priceFormat = new DecimalFormat(
			"#0.#####");
	/**
	 * Backs the adapter: created on the first fill with a non-null alert array, then cleared and
	 * refilled in place so the adapter keeps holding the same list.
	 */
	LinkedList alerts;
	ListView alertList;
	/**
	 * Set by showActionDialog and read when a delete runs or an edit result (request 17) comes
	 * back.
	 */
	PriceLimit selectedAlert;
	ListDialog actionDialog;

	private ViewStub footerStub;
	private View footerView;
	private View titleBar;
	private AlertListAdapter adapter;
	/**
	 * Last switch state accepted by the server; changed only after a save succeeds, and used to
	 * put the switches back when one fails.
	 */
	private SwitchState setting;
	private UserProfile2 user;

	private SwitchButton smartAlertSwitch;
	private SwitchButton handedAlertSwitch;
	private SwitchButton.OnSwitchChangeListener switchListener = new SwitchChangeListener(
			this);
	private StockAlertApi alertManager;

	/**
	 * Cleared by every UI message that ends a delete or a switch save.
	 */
	boolean busy;

	@Override
    protected View createHeaderView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
		// With a non-null root, inflate attaches the layout to container and returns container, so
		// titleBar holds the container view.
		titleBar = inflater.inflate(R.layout.include_title_bar,
			container);
		return titleBar;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
	    // Inflated with no root, so the view comes back detached and the XML root's layout params
	    // are not applied.
	    return inflater.inflate(R.layout.activity_stock_alert_list, null);
    }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.stock_alert_manage);
		 initViews();
		// Read once here; both loads request alerts for this user's uid.
		user = LoginUserManager.getInstance().getLoginUser();
		setNeedsReload(true);
		alertManager = new StockAlertApi();
	}

	private void initViews() {
		alertList = (ListView) findView(R.id.loadmore_lv);
		footerStub = (ViewStub) findView(R.id.footer_add_vs);
		// Header and footer are added before fillSettings sets any adapter, the order older
		// ListView versions require.
		View header = View.inflate(this, R.layout.header_stock_alert, null);
		smartAlertSwitch = (SwitchButton) ViewInjector2.findView(header,
				R.id.smart_alert_sw);
		handedAlertSwitch = (SwitchButton) ViewInjector2.findView(header,
				R.id.handed_alert_sw);
		alertList.addHeaderView(header);
		View footer = View.inflate(this, R.layout.footer_add_stock_alert, null);
		// Both this footer and the stub-inflated one send clicks to onClick, which acts only on
		// the footer_add id.
		footer.setOnClickListener(this);
		alertList.addFooterView(footer);
		alertList.setOnItemLongClickListener(new ItemLongClickListener(this));
		alertList.setOnItemClickListener(new ItemClickListener(this));
		// One shared listener serves both switches.
		smartAlertSwitch.setOnSwitchListener(switchListener);
		handedAlertSwitch.setOnSwitchListener(switchListener);
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards, retitling it per alert;
	 * selectedAlert is set before show so the dialog's item handler works on the alert it was
	 * opened for.
	 */
	void showActionDialog(PriceLimit alert_) {
		if (actionDialog == null) {
			actionDialog = new ListDialog(this);
			actionDialog.setItems(getResources().getStringArray(
					R.array.stock_alert_manage_array));
			actionDialog
					.setOnItemClickListener(new DeleteItemClickListener(this));
		}
		selectedAlert = alert_;
		actionDialog.setTitle(alert_.name);
		actionDialog.show();
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Runs off the UI thread: deletes selectedAlert on the server, then answers with 154 and
		// the alert on success, 155 with the response when the server refuses, or -1 when the
		// request throws.
		if (msg.what == 153) {
			// Read into a local so the request and the success message use the same alert even if
			// selectedAlert changes meanwhile.
			PriceLimit alert = selectedAlert;
			try {
				MessageResponse response = alertManager.deleteAlert((MarketInfo) alert);
				if (response.isSuccess()) {
					sendUiMessage(154, alert);
				} else {
					sendUiMessage(155, response);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
		} else if (msg.what == 156) {
			// Switch positions are read as they stand now and sent as 1 for on, 0 for off.
			int automaticOn = smartAlertSwitch.isChecked() ? 1 : 0;
			int manualOn = handedAlertSwitch.isChecked() ? 1 : 0;
			try {
				MessageResponse response = alertManager.saveAlertSwitches(
						automaticOn, manualOn);
				if (response.isSuccess()) {
					// setting changes only after the server accepts, so on failure it still holds
					// the last saved values that UI message 158 restores.
					setting.setAutomaticOn(automaticOn);
					setting.setManualOn(manualOn);
					sendEmptyUiMessage(157);
				} else {
					sendUiMessage(158, getString(R.string.setting_fail));
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendUiMessage(158, getString(R.string.network_error));
			}
		} else {
			super.handleBackgroundMessage(msg);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		if (msg.what == 154) {
			busy = false;
			hideLoadingDlg();
			PriceLimit alert = selectedAlert;
			// Removes selectedAlert from the shared list the adapter shows, then rechecks the
			// footer 300 ms later because the list length changed.
			alerts.remove(alert);
			adapter.notifyDataSetChanged();
			sendEmptyUiMessageDelayed(159, 300l);
		} else if (msg.what == 155) {
			busy = false;
			hideLoadingDlg();
			ToastUtils.showResToast(this, R.string.del_fail);
		} else if (msg.what == -1) {
			ToastUtils.showNetworkError((Context) this);
			busy = false;
			hideLoadingDlg();
		} else if (msg.what == 159) {
			// The stub footer shows only when list bottom plus titleBar height equals the root
			// layout's bottom exactly, e.g. 1700 + 220 = 1920; any other sum hides it. The stub is
			// inflated at most once and its view reused.
			if (alertList.getBottom() + titleBar.getHeight() == getRootLayout()
					.getBottom()) {
				if (footerView == null) {
					footerView = footerStub.inflate();
					footerView.setOnClickListener(this);
				}
				footerView.setVisibility(View.VISIBLE);
			} else {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
			}
		} else if (msg.what == 157) {
			hideLoadingDlg();
			ToastUtils.showResToast(this, R.string.setting_success);
			busy = false;
		} else if (msg.what == 158) {
			// Puts each switch back to the last saved state; an analytics event is logged for each
			// switch that ends off.
			if (setting.automaticOn == 1) {
				smartAlertSwitch.switchOnAnimated();
			} else {
				smartAlertSwitch.switchOffAnimated();
				Analytics.onEventWithLabel(this, "my_alarm_stat", "持仓智能提醒");
			}
			if (setting.manualOn == 1) {
				handedAlertSwitch.switchOnAnimated();
			} else {
				handedAlertSwitch.switchOffAnimated();
				Analytics.onEventWithLabel(this, "my_alarm_stat", "股价条件提醒");
			}
			hideLoadingDlg();
			ToastUtils.showTextToast(this, (String) msg.obj);
			busy = false;
		} else {
			super.handleUiMessage(msg);
		}
	}

    @Override
    protected void onDataLoaded(BaseResponse response) {
    	// Both the first load and a refresh go through the same empty check and fill.
    	applySetting((AlertSettingResponse) response);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse response) {
    	applyRefreshedSetting((AlertSettingResponse) response);
    }

	/**
	 * Binds each alert into up to three label/value rows, packed from the top in the order high
	 * limit, low limit, percent; a limit of -1 means unset and is skipped.
	 */
	private class AlertListAdapter extends BaseListAdapter {
		public AlertListAdapter(Context context, List list) {
			super(context, list, R.layout.listitem_stock_alert);
		}

		@Override
		public void bindView(View convertView, Object item, int position) {
			bindItem(convertView, (PriceLimit) item, position);
		}

		public void bindItem(View convertView, PriceLimit alert, int position) {
			// The holder cached in the view's tag saves repeated view lookups when rows are
			// recycled.
			AlertItemViewHolder holder = (AlertItemViewHolder) convertView
					.getTag();
			if (holder == null) {
				holder = new AlertItemViewHolder();
				holder.nameText = (TextView) ViewInjector2.findView(convertView,
						R.id.stock_name_tv);
				holder.firstRow = ViewInjector2.findView(convertView, R.id.first_item);
				holder.label1 = (TextView) ViewInjector2.findView(convertView, R.id.label_tv1);
				holder.value1 = (TextView) ViewInjector2.findView(convertView, R.id.value_tv1);
				holder.secondRow = ViewInjector2.findView(convertView, R.id.second_item);
				holder.label2 = (TextView) ViewInjector2.findView(convertView, R.id.label_tv2);
				holder.value2 = (TextView) ViewInjector2.findView(convertView, R.id.value_tv2);
				holder.thirdRow = ViewInjector2.findView(convertView, R.id.third_item);
				holder.label3 = (TextView) ViewInjector2.findView(convertView, R.id.label_tv3);
				holder.value3 = (TextView) ViewInjector2.findView(convertView, R.id.value_tv3);
				convertView.setTag(holder);
			}
			holder.nameText.setText(String.format("%s(%s)", alert.name,
					StockViews.getPlainCode((MarketInfo) alert)));
			// For high -1, low 8.5 and percent 3: low fills row 1 with value "8.5", percent fills
			// row 2 with "3%", and row 3 stays hidden.
			boolean line1Visible = false;
			boolean line2Visible = false;
			boolean line3Visible = false;
			if (alert.highLimit != -1f) {
				line1Visible = true;
				holder.label1.setText(R.string.stock_price_higher_than);
				holder.value1.setText(priceFormat.format(alert.highLimit));
			}
			if (alert.lowLimit != -1f) {
				if (line1Visible) {
					line2Visible = true;
					holder.label2.setText(R.string.stock_price_lower_than);
					holder.value2.setText(priceFormat.format(alert.lowLimit));
				} else {
					line1Visible = true;
					holder.label1.setText(R.string.stock_price_lower_than);
					holder.value1.setText(priceFormat.format(alert.lowLimit));
				}
			}
			if (alert.percentLimit != -1f) {
				if (line2Visible) {
					line3Visible = true;
					holder.label3.setText(R.string.stock_day_down_up);
					// %% in the format gives a literal percent sign after the number.
					holder.value3.setText(String.format("%s%%", priceFormat
							.format(alert.percentLimit)));
				} else {
					if (line1Visible) {
						line2Visible = true;
						holder.label2.setText(R.string.stock_day_down_up);
						holder.value2.setText(String.format("%s%%", priceFormat
								.format(alert.percentLimit)));
					} else {
						line1Visible = true;
						holder.label1.setText(R.string.stock_day_down_up);
						holder.value1.setText(String.format("%s%%", priceFormat
								.format(alert.percentLimit)));
					}
				}
			}

			if (line1Visible) {
				holder.firstRow.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space of unused rows in the item layout.
				holder.firstRow.setVisibility(View.INVISIBLE);
			}

			if (line2Visible) {
				holder.secondRow.setVisibility(View.VISIBLE);
			} else {
				holder.secondRow.setVisibility(View.INVISIBLE);
			}

			if (line3Visible) {
				holder.thirdRow.setVisibility(View.VISIBLE);
			} else {
				holder.thirdRow.setVisibility(View.INVISIBLE);
			}

		}
	}

	class AlertItemViewHolder {
		TextView nameText;
		View firstRow;
		TextView label1;
		TextView value1;
		View secondRow;
		TextView label2;
		TextView value2;
		View thirdRow;
		TextView label3;
		TextView value3;
	}

	/**
	 * Called through fetchData; a failed request surfaces as RequestException.
	 */
	protected AlertSettingResponse loadSetting() throws RequestException {
		return alertManager.getAlert(user.uid);
	}

	/**
	 * True when the response or its setting is null; isEmptyData and both apply methods use it as
	 * the empty test, so a response with settings but no alert array still counts as data.
	 */
	protected boolean setBackgroundMessageListener(AlertSettingResponse response) {
		return response == null || response.getSetting() == null;
	}

	/**
	 * Fills the views only for non-empty data, then schedules the footer check (UI message 159)
	 * 300 ms later.
	 */
	protected void applySetting(AlertSettingResponse setting) {
		if (!setBackgroundMessageListener(setting)) {
			fillSettings(setting);
			sendEmptyUiMessageDelayed(159, 300l);
		}
	}

	protected AlertSettingResponse loadSettingFresh() throws RequestException {
		return alertManager.getAlert(user.uid);
	}

	protected void applyRefreshedSetting(AlertSettingResponse setting) {
		if (!setBackgroundMessageListener(setting)) {
			fillSettings(setting);
			sendEmptyUiMessageDelayed(159, 300l);
		}
	}

	/**
	 * Sets the switches with setChecked, not the animated calls; any automaticOn or manualOn value
	 * other than 1 counts as off.
	 */
	private void fillSettings(AlertSettingResponse response) {
		SwitchState switchState = response.getSetting();
		setting = switchState;
		if (switchState.automaticOn == 1) {
			smartAlertSwitch.setChecked(true);
		} else {
			smartAlertSwitch.setChecked(false);
		}

		if (switchState.manualOn == 1) {
			handedAlertSwitch.setChecked(true);
		} else {
			handedAlertSwitch.setChecked(false);
		}
		PriceLimit alertArray[] = response.getAlerts();
		// A null alert array leaves the list and adapter as they were, though the switches above
		// are still updated.
		if (alertArray != null) {
			// The first non-null array creates the list and adapter; later fills clear and refill
			// that same list, so the adapter only needs notifying.
			if (alerts == null) {
				alerts = new LinkedList();
				PriceLimit apriceLimit[] = alertArray;
				int i = apriceLimit.length;
				for (int j = 0; j < i; j++) {
					PriceLimit alert = apriceLimit[j];
					alerts.add(alert);
				}

				adapter = new AlertListAdapter(this, alerts);
				alertList.setAdapter(adapter);
			} else {
				alerts.clear();
				PriceLimit apriceLimit1[] = alertArray;
				int k = apriceLimit1.length;
				for (int l = 0; l < k; l++) {
					PriceLimit alert = apriceLimit1[l];
					alerts.add(alert);
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
    protected BaseResponse fetchData() throws RequestException {
		return loadSetting();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
		return loadSettingFresh();
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
	    return setBackgroundMessageListener((AlertSettingResponse) response);
    }

	@Override
	public void onClick(View v) {
		// Request 16 starts the stock selector with SEARCH_TYPE 4; its OK result triggers a full
		// refresh.
		if (v.getId() == R.id.footer_add) {
			Intent intent = new Intent(this, StockSelectorActivity.class);
			intent.putExtra("SEARCH_TYPE", 4);
			startActivityForResult(intent, 16);
			Analytics.onEventWithLabel(this, "my_alarm_stat", "添加");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 16) {
				refreshData();
			} else if (requestCode == 17) {
				// Request 17 returns the edited alert as the serializable "stock" extra, compared
				// against selectedAlert, which must still be the alert that was opened.
				PriceLimit newPriceLimit = (PriceLimit) data
						.getSerializableExtra("stock");
				// Nothing changes when all three limits match; the float checks are exact, so only
				// the literal -1 counts as unset.
				if (newPriceLimit.highLimit != selectedAlert.highLimit
						|| newPriceLimit.lowLimit != selectedAlert.lowLimit
						|| newPriceLimit.percentLimit != selectedAlert.percentLimit) {
					// all limits cleared means the alert was deleted
					if (newPriceLimit.highLimit == -1.0F
							&& newPriceLimit.lowLimit == -1.0F
							&& newPriceLimit.percentLimit == -1.0F) {
						PriceLimit alert = selectedAlert;
						alerts.remove(alert);
						adapter.notifyDataSetChanged();
						sendEmptyUiMessageDelayed(159, 300l);
					} else {
						// Updates the listed object in place, so the entry in the adapter's list
						// stays the same object.
						selectedAlert.highLimit = newPriceLimit.highLimit;
						selectedAlert.lowLimit = newPriceLimit.lowLimit;
						selectedAlert.percentLimit = newPriceLimit.percentLimit;
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	}
}
