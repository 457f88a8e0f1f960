/*
 * Lists mall products in an expandable list, with a title-bar button that opens order management
 * and a red dot shown for pending orders. Its overrides of the swipe-refresh hooks send both the
 * initial fetch and the refresh fetch to requestProducts, and both completion hooks end in
 * applyResult. applyResult refills the shared products list and either creates the adapter or
 * notifies it. Tapping a product passes it to PayHelper, and activity results are forwarded to
 * PayHelper so that the payment outcome can be reported.
 */
package com.cydavo.app.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.ProductInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.setting.OrderManagementActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.views.RedDotImageView;
import com.cydavo.app.views.listview.InnerPinnedHeaderListView;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMallActivity extends SwipeRefreshActivity implements View.OnClickListener {
	private NormalLoadMoreListView productListView;
	private RedDotImageView titleRightIcon;
	/**
	 * Refilled in place by applyResult; the adapter is built once from the first non-empty list,
	 * so later contents reach it because the adapter holds the same list reference.
	 */
	List products = new ArrayList();
	private BaseAdapter adapter;
	private PayHelper payHelper;

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup root, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar_red_dot,
				root, false);
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup root, Bundle savedInstanceState) {
		// productListView is assigned only here, and initTitleBarAndList uses it right after
		// super.onCreate, so this view must exist by then.
		this.productListView = new NormalLoadMoreListView(this);
		return this.productListView;
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		// isEmptyResult treats a null result, a not-ok result, a null list or an empty list as
		// empty.
		return isEmptyResult((MallProductResult) response);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return requestProducts();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return requestProductsForRefresh();
	}

	@Override
	protected void onDataLoaded(BaseResponse response) {
		// The initial load goes to handleRefreshResult and a refresh goes to handleLoadMoreResult;
		// both end in applyResult.
		handleRefreshResult((MallProductResult) response);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse response) {
		handleLoadMoreResult((MallProductResult) response);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBarAndList();
		setNeedsReload(true);
		UserProfile2 loginUser = LoginUserManager.getInstance()
				.getLoginUser();
		// The PayHelper constructor registers itself as this activity's background and UI message
		// listener.
		payHelper = new PayHelper(this, loginUser);
	}

	private void initTitleBarAndList() {
		setTitleResId(R.string.weicai_mall);
		this.titleRightIcon = ((RedDotImageView) findView(R.id.title_bar_right_iv));
		this.titleRightIcon.setImageResource(R.drawable.ic_shop_list);
		this.titleRightIcon.setVisibility(View.VISIBLE);
		this.titleRightIcon.setOnClickListener(this);
		// The dot is shown when the stored pending-order count is positive, and it is cleared in
		// onClick.
		if (AppPrefs.getPrefs().getSuspenseOrderNum() > 0)
			this.titleRightIcon.setShowDot(true);
		// Load-more is off because a single response delivers the whole grouped list.
		this.productListView.setLoadMoreEnabled(false);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flinging.
		this.productListView
				.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader
						.getInstance(), false, true));
		this.productListView
				.setOnItemClickListener(new ProductItemClickListener());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_right_iv:
			startActivity(OrderManagementActivity.class);
			// Opening the order screen resets the stored count to 0 and hides the dot.
			AppPrefs.getPrefs().setSuspenseOrderNum(0);
			this.titleRightIcon.setShowDot(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded; PayHelper handles only request code 34.
		this.payHelper.handleActivityResult(requestCode, resultCode, data);
	}

	protected MallProductResult requestProducts() throws RequestException {
		// The response body is a JSON object whose "result" field holds the product result, and
		// fastjson fills prod_list through setProdList. If "result" is missing or null, an empty
		// result is marked not ok. If parsing yields null, a fresh empty result is used. A
		// JSONException leaves the initial empty result in place. The finally block ensures a
		// non-null return, and a RequestException from the post propagates to the caller.
		MallProductResult result = new MallProductResult();
		String json =
			RequestHelper.post(
					ApiUrls.iapProductListUrl(), null);
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("result") && !object.isNull("result")) {
				result = JSON.parseObject(object.getString("result"),
						MallProductResult.class);
				if(result != null){
					result.setOk(true);
				}
				else
				{
					result = new MallProductResult();
				}
			} else {
				result.setOk(false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally
		{
			if(result == null)
			{
				result = new MallProductResult();
			}
		}
		return result;
	}

	protected boolean isEmptyResult(MallProductResult result) {
		if (result == null || !result.isOk() || result.getProdList() == null
				|| result.getProdList().size() == 0) {
			return true;
		}
		return false;
	}

	protected void handleRefreshResult(MallProductResult result) {
		// Both this method and handleLoadMoreResult share applyResult, so they differ only in the
		// base-class call.
		applyResult(result);
	}

	protected void handleLoadMoreResult(MallProductResult result) {
		// Calls the base refresh completion directly, since this class overrides onRefreshSuccess to
		// reach here.
		super.onRefreshSuccess(result);
		applyResult(result);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	private void applyResult(MallProductResult result) {
		// An empty or failed response is ignored, so the products already on screen stay in place.
		// The list is cleared and refilled in place rather than replaced.
		if (!isEmptyResult(result)) {
			this.products.clear();
			this.products.addAll(result.getProdList());
			refreshAdapter();
		}
	}

	protected MallProductResult requestProductsForRefresh()
			throws RequestException {
		return requestProducts();
	}

	private void refreshAdapter() {
		// setAdapter is called only once, on the first non-empty result; later results only notify
		// the adapter.
		if (this.adapter == null) {
			this.adapter = new MallProductAdapter(this, this.products);
			this.productListView.setAdapter(this.adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}

	}

	class ProductItemClickListener extends
			InnerPinnedHeaderListView.PinnedItemClickListener {
		ProductItemClickListener() {
			super();
		}

		/**
		 * Group headers are empty placeholders, so clicks on them do nothing.
		 */
		@Override
		public void onHeaderClick(AdapterView adapter, View view,
				int position, long id) {
		}

		@Override
		public void onSectionItemClick(AdapterView adapter, View view,
				int groupPosition, int childPosition, long id) {
			// The product is read straight from products because the adapter's getChild returns
			// null; each group must be an ArrayList, as MallProductResult builds them.
			ProductInfo product = (ProductInfo) ((ArrayList) ShoppingMallActivity.this.products
					.get(groupPosition)).get(childPosition);
			ShoppingMallActivity.this.payHelper.selectProduct(product);
		}
	}
}
