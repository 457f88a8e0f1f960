/*
 * Lets the current user edit their profile and saves the changes to the server. Fields are copied
 * from the current user into pending fields and views, then changed through a gender dialog,
 * location and role pickers, a signature activity and an image crop flow. Tapping save reads the
 * nickname, shows a loading dialog and posts submitMsg; handleBackgroundMessage builds a
 * ProfileUpdater with the pending fields, plus the cropped avatar file when avatarChanged is set.
 * The outcome comes back as a UI message, which always closes the loading dialog, then broadcasts
 * a data-change action and finishes on success, or shows an error.
 */
package com.cydavo.app.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.model.UserInfo;
import com.cydavo.app.net.ApiResponse;
import com.cydavo.app.photo.PhotoCropper;
import com.cydavo.app.utils.AvatarLoader;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.utils.PathUtils;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.LocationPickerDialog;
import com.cydavo.app.views.RolePickerDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.NumberFormatUtils;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 
 * 修改个人资料界面
 * 
 */

public class UserEditActivity extends ShBaseTitleFragmentActivity implements
		View.OnClickListener, View.OnTouchListener,
		AvatarLoader.AvatarLoadCallback,
		LocationPickerDialog.LocationSelectListener {

	private View rootView;
	/** 滚动区域，按下时收起输入法 */
	private View scrollView;
	private TextView saveTv;

	/** 头像区域 **/
	private ImageView avatarView;
	private View avatarLayout;
	/** 签名 **/
	private TextView signatureTv;
	/** 性别 **/
	TextView genderTv;
	/** 地区 **/
	private TextView locationTv;
	/** 角色 **/
	TextView roleTv;
	/** 用户昵称 **/
	private EditText nicknameEdt;
	/** 头像加载器 **/
	private AvatarLoader avatarLoader;
	/** 初始用户信息 **/
	private UserInfo user;
	/**
	 * Set only when crop result 35 loads a new image; it makes the save step attach
	 * avater_crop.jpg.
	 */
	private boolean avatarChanged;
	/** 提交网络请求中的 Message.what 码 **/
	private final int submitMsg = 0x8001;
	/** 从服务器提交成功的 Message.what 码 **/
	private final int successMsg = 0x8002;
	/** 从服务器提交失败的 Message.what 码 **/
	private final int failMsg = 0x8003;

	/**
	 * Pending values sent on save, seeded from user in initData and replaced by the dialogs and
	 * results below; nickname is read from the edit text only when save is tapped.
	 */
	private String signature;
	private String nickname;
	int gender;
	private String address;
	String[] roles;
	int role;

	/**
	 * Time of the save tap; the result delay is measured from it.
	 */
	private long startTime;
	private long elapsedTime;

	/**
	 * Created on each save and set back to null by dismissLoading whenever a UI message arrives.
	 */
	private LoadingDialog loadingDialog;
	private LocationPickerDialog locationPicker;
	RolePickerDialog rolePicker;
	Dialog genderDialog;

	/** 设置头像对话框选项文字 */
	private int avatarChoices = R.array.choose_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		setTitleText(R.string.edit_user_info);
		// The current user is read without a null check, so onCreate needs a logged-in user.
		user = UserManager.getInstance().getCurrentUser();

		int avatarSize = getResources().getDimensionPixelSize(
				R.dimen.avatar_img_round);
		// The key joins user id and session suffix; onAvatarLoaded rebuilds the same string and
		// shows only the bitmap matching it.
		String avatarKey = String.valueOf(user.id) + ShApplication.getSessionSuffix();
		String signatureKey = DensityUtils.getMd5(avatarKey);
		avatarLoader = new AvatarLoader();
		avatarLoader.load(this, avatarKey, avatarKey, signatureKey, this,
				avatarSize);
		initViews();
		initData();
	}

	private void initViews() {
		rootView = findViewById(R.id.user_edit_root);
		rootView.requestFocus();
		scrollView = findViewById(R.id.user_edit_scroll_view);
		saveTv = (TextView) findViewById(R.id.title_bar_right_tv);
		saveTv.setText(R.string.save);
		saveTv.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.edit_user_icon);
		avatarLayout = findViewById(R.id.edit_user_icon_layout);
		signatureTv = (TextView) findViewById(R.id.edit_signture_tv);
		genderTv = (TextView) findViewById(R.id.edit_gender_tv);
		locationTv = (TextView) findViewById(R.id.edit_location_tv);
		roleTv = (TextView) findViewById(R.id.edit_role_tv);
		nicknameEdt = (EditText) findViewById(R.id.edit_nickname_edt);

		avatarLayout.setOnClickListener(this);
		genderTv.setOnClickListener(this);
		locationTv.setOnClickListener(this);
		roleTv.setOnClickListener(this);
		signatureTv.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
	}

	private void initData() {
		roles = getResources().getStringArray(R.array.roles);
		signature = user.signature;
		nickname = user.nickname;
		gender = user.gender;
		address = user.address;

		// An empty or null signature leaves the view blank with a hint instead of text.
		if (NumberFormatUtils.isNullOrEmpty(user.signature)) {
			signatureTv.setHint(R.string.edit_signature);
		} else {
			signatureTv.setText(user.signature);
		}
		nicknameEdt.setText(user.nickname);
		// Only gender 1 shows male; every other value shows female.
		genderTv
				.setText(user.gender == 1 ? R.string.male : R.string.female);
		locationTv.setText(user.address);
		// role is assigned before the label lookup, so an index outside roles throws here, leaves
		// the label unset, but keeps the user's role for submission.
		try {
			role = user.role;
			roleTv.setText(roles[user.role]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case submitMsg:
			ProfileUpdater profileUpdater = new ProfileUpdater();
			// The avatar goes up from the fixed crop output path.
			if (avatarChanged) {
				try {
					LinkedHashMap<String, Object> pictureMap = new LinkedHashMap<String, Object>();
					pictureMap.put("picture", PathUtils.CACHE_DIR
							+ "avater_crop.jpg");
					profileUpdater.setPicture(pictureMap);
				} catch (RequestException ignore) {
					ignore.printStackTrace();
				}
			}

			LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();
			infoMap.put("nickname", nickname);
			infoMap.put("address", address);
			infoMap.put("gender", gender);
			infoMap.put("signature", signature);
			infoMap.put("role", role);
			try {
				ApiResponse response = profileUpdater.submit(infoMap);
				elapsedTime = System.currentTimeMillis() - startTime;
				if (response.isSuccess()) {
					// The delay keeps the loading dialog up for about 600 ms from the save tap; a
					// request taking 250 ms waits 350 ms more.
					sendEmptyUiMessageDelayed(successMsg, 600 - elapsedTime);
				} else {
					Message message = Message.obtain();
					message.what = failMsg;
					message.obj = response.getMessage();
					sendUiMessageDelayed(message, 600 - elapsedTime);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Runs for every message, so the loading dialog closes before any result is shown.
		dismissLoading();
		switch (msg.what) {
		case -1:
			DialogFactory.showNetworkError(this);
			break;
		case successMsg:
			// 更新成功
			sendBroadcast(new Intent("com.cydavo.action.user.datachange"));
			finish();
			break;
		case failMsg:
			DialogFactory.showToast(this, getString(R.string.submit_failed)
					+ msg.obj);
			break;
		}
	};

	/**
	 * The dialog starts on the pending gender, not the saved one.
	 */
	private void showGenderDialog() {
		genderDialog = DialogFactory.createGenderDialog(this,
				new GenderSelectListener(this),
				new GenderDismissListener(this), gender);
		genderDialog.show();
	}

	private void dismissLoading() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		// Cleared so a second call does nothing.
		loadingDialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_right_tv:
			nickname = nicknameEdt.getText().toString();
			loadingDialog = DialogFactory.createLoadingDialog(this);
			loadingDialog.setLoadingText(R.string.submit_loading);
			loadingDialog.show();
			startTime = System.currentTimeMillis();
			sendEmptyBackgroundMessage(submitMsg);
			break;
		case R.id.edit_user_icon_layout:
			showAvatarDialog();
			break;
		case R.id.edit_gender_tv:
			showGenderDialog();
			break;
		case R.id.edit_location_tv:
			// Built once and reused on later taps; onDestroy dismisses it.
			if(null == locationPicker){
				locationPicker = new LocationPickerDialog(this);
				locationPicker.setOnLocationSelectListener(this);
			}
			locationPicker.show();	
			break;
		case R.id.edit_role_tv:
			// A new picker with freshly loaded role labels is built on every tap.
			rolePicker = new RolePickerDialog(this);
			String[] roles = getResources().getStringArray(R.array.roles);
			rolePicker.setRoles(roles);
			rolePicker.setOnRoleSelectListener(new RoleSelectListener(this));
			rolePicker.show();
			break;
		case R.id.edit_signture_tv:
			Intent intent = new Intent(UserEditActivity.this, EditSignature.class);
			intent.putExtra("signature", signature);
			// The current pending signature is passed in; the edited one returns as request 153.
			startActivityForResult(intent, 153);
			break;	
		default:
			break;
		}
	}




	private void showAvatarDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.edit_avatar)
				.setItems(avatarChoices, new AvatarChoiceListener(this))
				.setNegativeButton(R.string.cancel, new AvatarCancelListener(this)).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped, so a cancelled crop leaves avatarChanged unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Requests 33, 34 and 36 each start a 640 by 640 crop into avater_crop.jpg that reports
		// back as request 35: 33 resolves the returned URI to a file path first, 34 crops the
		// returned URI itself, and 36 crops the file avatar_camera.temp.
		case 33:
			if (data != null) {
				String path = UriUtils.getPath(this, data.getData());
				Uri tartgetUri = Uri.fromFile(new File(PathUtils
						.CACHE_DIR, "avater_crop.jpg"));
				cropImage(Uri.fromFile(new File(path)), tartgetUri,
						640, 640, 35);
			}
			break;
		case 34:
			if(data != null){
				Uri tartgetUri = Uri.fromFile(new File(PathUtils
						.CACHE_DIR, "avater_crop.jpg"));
				cropImage(data.getData(),tartgetUri,640,640,35);
			}
			break;
		case 36:
			File tempFile = new File(PathUtils.CACHE_DIR,
					"avatar_camera.temp");
			Uri sourceUri = Uri.fromFile(tempFile);
			Uri tartgetUri = Uri.fromFile(new File(PathUtils
					.CACHE_DIR, "avater_crop.jpg"));
			cropImage(sourceUri, tartgetUri, 640, 640,
					35);
			break;
		case 35:
			// The crop output is decoded and rounded with a radius four times the avatar dimension
			// before display.
			Bitmap bitmap = BitmapUtils
					.toRoundCorner(BitmapUtils
							.decodeUri(
									this,
									Uri.fromFile(new File(PathUtils
											.CACHE_DIR, "avater_crop.jpg"))),
							getResources().getDimensionPixelSize(
									R.dimen.avatar_img_round) * 4);
			avatarView.setImageBitmap(bitmap);
			avatarChanged = true;
			break;
		case 153:
			if(data != null){
				// The returned signature replaces the pending one and is shown at once.
				signature = data.getExtras().getString("signature");
				signatureTv.setText(signature);
			}		
		default:
			break;
		}

	}

	private void cropImage(Uri sourceUri, Uri targetUri, int w, int h,
			int requestCode) {
		// Any exception from the normal crop start falls back to startCropCompat with the same
		// arguments.
		try {
			PhotoCropper.startCrop(this, sourceUri, targetUri, w, h,
					requestCode);
		} catch (Exception ignored) {
			PhotoCropper.startCropCompat(this, sourceUri, targetUri, w, h,
					requestCode);
		}
	}

	@Override
	public void onAvatarLoaded(Bitmap bitmap, String singature) {
		// Results for a different user or session, or with no bitmap, are ignored.
		if (bitmap != null
				&& singature.equals(String.valueOf(user.id)
						+ ShApplication.getSessionSuffix())) {
			if (avatarView != null) {
				avatarView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationPicker != null){
			locationPicker.dismiss();
		}
		locationPicker = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a press-down hides the keyboard; returning false in every case lets the scroll view
		// keep handling the touch.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		switch (v.getId()) {
		case R.id.user_edit_scroll_view:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nicknameEdt.getWindowToken(), 0);
		}
		return false;
	}

	@Override
	public void onLocationSelected(String location) {
		locationTv.setText(location);
		// The picked location becomes the pending address submitted on save.
		address = location;
	}

}
