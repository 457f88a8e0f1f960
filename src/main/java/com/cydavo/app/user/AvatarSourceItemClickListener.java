/*
 * Handles a tap on a row of the avatar source dialog. Row 0 opens the image picker, row 1 launches
 * the camera, and row 2 fetches the user profile through the WeChat platform. Any other position
 * does nothing. The dialog is dismissed after every tap.
 */
package com.cydavo.app.user;

import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cydavo.R;
import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.views.ListDialog;

class AvatarSourceItemClickListener implements AdapterView.OnItemClickListener {
	final UserInfoEditActivity activity;
	private final ListDialog dialog;
	private final boolean useCamera;


	AvatarSourceItemClickListener(
	UserInfoEditActivity activity,
			boolean useCamera,
			ListDialog dialog) {
		this.activity = activity;
		this.useCamera = useCamera;
		this.dialog = dialog;
	}


	@Override
	public void onItemClick(AdapterView<?> parent,
			View view,
			int position,
			long id) {
		switch (position) {
			case 0: // 从相册选择
				ImagePicker.openImagePicker(this.activity, this.activity.isSdkEnabled);
				break;
			case 1: // 拍照
				// The flag picks the shared file the photo is written to: the avatar camera path
				// when true and the banner camera path otherwise. Both cases use request code 36.
				if (this.useCamera) {
					ImagePicker.takePhoto(this.activity, PhotoFilePaths.avatarCameraPath, 36);
				} else {
					ImagePicker.takePhoto(this.activity, PhotoFilePaths.bannerCameraPath, 36);
				}
				break;
			case 2: // 微信
				ShareSDK.initSDK(this.activity);
				final Platform wechat =
						ShareSDK.getPlatform(this.activity, Wechat.NAME);
				// The activity is registered as the platform action listener, so the result of
				// showUser arrives there. The loading dialog is shown only when the platform was
				// found.
				if (wechat != null) {
					this.activity.showLoadingDlg(R.string.loading);
					wechat.setPlatformActionListener(this.activity);
					wechat.SSOSetting(false);
					wechat.showUser(null);
				}
				break;
		}
		this.dialog.dismiss();
	}
}
