/*
 * Image-loading callback for the user info edit screen: once a load completes, it copies the file
 * at the activity's avatar cache path over the shared avatar crop path and has the activity show
 * that crop file.
 */
package com.cydavo.app.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.common.utils.FileUtils;

class AvatarLoadListener2 extends
		com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final UserInfoEditActivity activity;


	AvatarLoadListener2(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		FileUtils.writeToFile(PhotoFilePaths.avatarCropPath,
				FileUtils.readFromFile(this.activity.avatarCachePath));
		this.activity.showAvatarImage(PhotoFilePaths.avatarCropPath);
	}
};
