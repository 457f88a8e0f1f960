package com.cydavo.app.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.common.utils.FileUtils;

class AvatarLoadListener2 extends
		com.d.a.b.f.d_2 {
	final UserInfoEditActivity activity;


	AvatarLoadListener2(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		super.a(imageUri, view, loadedImage);
		// Copies the cached avatar file to the upload path first, so the upload reads a stable
		// copy.
		FileUtils.writeToFile(PhotoFilePaths.AVATAR_UPLOAD_PATH,
				FileUtils.readFromFile(this.activity.avatarCachePath));
		this.activity.uploadAvatar(PhotoFilePaths.AVATAR_UPLOAD_PATH);
	}
};
