/*
 * Shows the current user's invite code and lets them share the invite text. initViews reads a
 * cached InviteInfo stored under "invite_friends_response", or makes an empty one, and shows its
 * code. fetchData then asks the server for fresh info, and applyInviteInfo copies only the
 * non-empty shareText and inviteCode into the held object. onStop writes that object back to the
 * cache when it has a code, so a later start can show the code from the cache.
 */
package com.cydavo.app.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

public class InviteFriendsActivity extends LoadingActivity {

	/**
	 * Held across loads and merged into; a server response never replaces it.
	 */
	InviteInfo inviteInfo;
	private TextView codeText;

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchInviteInfo();
	}

	/**
	 * Fetches the invite information from the server.
	 */
	protected InviteInfo fetchInviteInfo() throws RequestException {
		String url = ApiUrls.rewardInviteCodeUrl(AppPrefs
				.getPrefs().getCurrentUserIdLong());
		InviteInfo response = ResultParser.postForResult(url,
				InviteInfo.class);
		return response;
	}

	protected boolean isInviteInfoValid(InviteInfo data) {
		// Always false, so isEmptyData reports no response as empty and each one goes on to
		// onDataLoaded.
		return false;
	}

	protected void applyInviteInfo(InviteInfo result) {
		// Empty fields in the response keep the earlier values instead of blanking them.
		if (!TextFormatUtils.isEmptyOrNull(result.shareText)) {
			inviteInfo.shareText = result.shareText;
		}
		if (!TextFormatUtils.isEmptyOrNull(result.inviteCode)) {
			inviteInfo.inviteCode = result.inviteCode;
			codeText.setText(result.inviteCode);
		}
	}

	@Override
	protected void onDataLoaded(BaseResponse result) {
		applyInviteInfo((InviteInfo) result);
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isInviteInfoValid((InviteInfo) data);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.activity_invite_friends, container, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setNeedsReload(true);
	}

	private void initViews() {
		setTitleResId(R.string.invite_good_firend);
		codeText = (TextView) findView(R.id.invite_friend_code_tv);
		TextView inviteButton = (TextView) findView(R.id.invite_friend_action_tv);
		inviteButton.setOnClickListener(new InviteClickListener(this));
		// The cache is read only when no info is held yet; a missing entry leads to a fresh empty
		// InviteInfo, so inviteInfo is never null after this.
		if (inviteInfo == null) {
			inviteInfo = (InviteInfo) CacheManager.loadObject(this,
					"invite_friends_response");
		}

		if (inviteInfo == null) {
			inviteInfo = new InviteInfo();
		} else {
			if (!TextFormatUtils.isEmptyOrNull(inviteInfo.inviteCode)) {
				codeText.setText(inviteInfo.inviteCode);
			}
		}
	}

	protected void showShareDialog() {
		// Nothing is shared until share text has arrived from the cache or the server.
		String shareText = inviteInfo.shareText;
		if (TextFormatUtils.isEmptyOrNull(shareText)) {
			return;
		}
		ShareHelper helper = new ShareHelper(this);
		helper.setText(shareText);
		helper.setType(3);
		helper.setCustomerLogo(new CustomerLogo(UiHelper.getString3(R.string.more),
				R.drawable.logo_share_more_selector,
				new InviteShareClickListener(this, helper)));
		helper.share();
	}

	@Override
	protected void onStop() {
		// Only info that has a code is saved, so an empty object never overwrites a cached one.
		if (inviteInfo != null
				&& !TextFormatUtils.isEmptyOrNull(inviteInfo.inviteCode)) {
			CacheManager.saveObject(this, inviteInfo,
					"invite_friends_response");
		}
		super.onStop();
	}

}
