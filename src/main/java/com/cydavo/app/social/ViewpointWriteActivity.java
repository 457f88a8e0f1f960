/*
 * Composes and sends one of three things: a new viewpoint, a forward of an existing post, or a
 * reply to a comment. onCreate picks the mode from the WRITE_TYPE and FORWARD_TIMELINE extras. The
 * publish button checks the text in onClick, stores it in content, shows a loading dialog and
 * posts a background message. handleBackgroundMessage calls ViewpointService and replies with a UI
 * message, and handleUiMessage turns that into a toast or a returned result. Image picking, the
 * camera, the user and stock selectors and the face panel feed the text and photo state that the
 * send reads.
 */
package com.cydavo.app.social;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.exception.ChoosePictureException;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.search.StockSelectorActivity;
import com.cydavo.app.search.UserSelectorActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.PhotoPathResolver;
import com.cydavo.app.utils.FileNameHelper;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.ImageUploader;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.regex.MarkupPatterns;
import com.cydavo.app.views.text.ExpressionInputWatcher;
import com.cydavo.app.views.FacePageView;
import com.cydavo.app.views.IconTabItem;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.TextFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

public class ViewpointWriteActivity extends ShBaseTitleFragmentActivity
		implements View.OnClickListener {
	// Message Id Start

	private static final int ERROR_CODE = -1;

	private static final int UI_WHAT_SEND_FINISH = 1048577;
	private static final int UI_WHAT_SEND_ERROR = 1048578;

	private static final int WHAT_SEND_FORWARD = 1048576;

	private static final int UI_WHAT_REPLY_TO_ANSWER_SUCCESS = 2097153;

	private static final int UI_WHAT_REPLY_TO_ANSWER_FAIL = 2097154;

	private static final int WHAT_REPLY_TO_ANSWER = 2097152;

	private static final int UI_WHAT_SHOW_FACE_LAYOUT = 3145728;

	private static final int UI_WHAT_SHOW_KEYBOARD_LAYOUT = 4194304;

	// Message Id End

	private static final int WRITE_TYPE_VIEW_POINT = 1;

	/**
	 * Same value as the list fragment's create event, so the returned Intent is added there as a
	 * new item.
	 */
	private static final int EVENT_TYPE_CREATE = 4;

	// View
	View rootContainer;
	private TextView rightTitleView;
	private ImageView avatarView;
	private TextView userNameView;
	EditText contentEdit;
	private ImageView photoView;
	private TextView contentLengthTip;
	private EditText titleEdit;
	private View titleLine;

	private View stockChooser;

	private View photoChooser;
	
	private View atUserChooser;

	IconTabItem faceChooser;

	FacePageView facePageView;

	View editBar;

	private DisplayImageOptions displayOptions;
	private LoadingDialog progressDialog;
	private ExpressionInputWatcher textWatcher;
	private String content;
	private String forwardId;
	private int writeType;
	private UserProfile2 currentUser;

	private String boardId;

	private Dialog imageOptionDialog;

	private ImageOptionViews imageOptions;

	/**
	 * When non-empty, it is sent as pic_url_0 and as the paths argument of postViewpoint.
	 */
	String picPath;

	boolean hasPhoto;
	// 微博同步开关
	boolean syncToWeibo;

	/**
	 * File the camera writes to; it is kept in the saved state so handleCameraResult can find it
	 * after the activity is recreated.
	 */
	String cameraPath;

	private UserProfile2 replyUser;

	private Status answerTimeline;

	private HashMap eventParams;

	private int minLength = 1;
	private int maxLength = Integer.MAX_VALUE;

	private String photoPath;

	private Status forwardTimeline;

	/**
	 * 标记软键盘是否显示
	 */
	boolean keyboardVisible = true;

	/**
	 * Blocks a second publish while one is in flight; onClick sets it and the end of
	 * handleUiMessage clears it for send and reply outcomes.
	 */
	private boolean submitting = false;

	private View.OnFocusChangeListener focusListener = new ViewpointWriteFocusListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cameraPath is restored first, so a camera result delivered after recreation still finds
		// its file.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("camera_path");
		}
		setContentView(R.layout.activity_viewpoint_write);
		displayOptions = ImageLoaderUtils.buildOptions(R.drawable.user_avatar_default, getResources()
				.getDimensionPixelSize(R.dimen.avatar_img_round));
		initViews();

		final Intent intact = getIntent();
		writeType = intact.getIntExtra("WRITE_TYPE",
				WRITE_TYPE_VIEW_POINT);

		// With a board_id extra, its int value becomes a string (1 if the extra is not an int);
		// without it, the post carries a null board_id.
		boardId = intact.hasExtra("board_id") ? String.valueOf(intact.getIntExtra("board_id", 1)) : null;
		final String extraText = intact.getStringExtra("EXTRA_TEXT");
		// Prefilled text places the cursor after its last character.
		if (!TextFormatUtils.isBlank(extraText)) {
			contentEdit.setText(extraText);
			contentEdit.setSelection(extraText.length());
		}

		switch (writeType) {
		case WRITE_TYPE_VIEW_POINT:
			forwardTimeline = (Status) getIntent().getSerializableExtra(
					"FORWARD_TIMELINE");
			if (forwardTimeline != null) {
				contentEdit.setHint(R.string.share_viewpoint_hint);
				setActTitle(R.string.forward_viewpoint);
				photoChooser.setVisibility(View.INVISIBLE);
				// Forwarding a forward quotes the middle post as "//@nickname:content" and
				// forwards the original it points to, so forwardId and forwardTimeline both name
				// that original.
				Status retweeted = forwardTimeline.retweeted;
				if (retweeted != null) {
					String content = String.format("//@%s:%s",
							forwardTimeline.writer.nickname,
							forwardTimeline.content);
					contentEdit.setText(content);
					forwardId = retweeted.timelineId;

					this.forwardTimeline = retweeted;
				} else {
					this.forwardTimeline = forwardTimeline;
					forwardId = forwardTimeline.timelineId;
				}
				// A forward may be sent with empty text; onClick substitutes a default text.
				minLength = 0;
			} else {
				minLength = 1;
				setActTitle(R.string.publish_viewpoint);
				contentEdit.setHint(R.string.write_viewpoint_hint);
				photoChooser.setOnClickListener(this);
				syncToWeibo = AppPrefs.getPrefs().getSelectPicError();
				// The publish button starts disabled, and the photo, title and focus handling is
				// set up only for new posts.
				rightTitleView.setEnabled(false);
				titleEdit.setVisibility(View.VISIBLE);
				titleLine.setVisibility(View.VISIBLE);
				titleEdit.setHint(R.string.hint_view_point_title);
				contentEdit.setHint(R.string.hint_view_point_content);
				editBar = findView(R.id.edit_bar);
				contentEdit.setOnFocusChangeListener(focusListener);
				titleEdit.setOnFocusChangeListener(focusListener);
			}
			
			break;
		default:
			// Any other WRITE_TYPE is treated as a reply to the answer_timeline extra.
			rightTitleView.setEnabled(false);
			setActTitle(R.string.answer_comment);
			minLength = 1;
			
			answerTimeline = (Status) getIntent()
					.getSerializableExtra("answer_timeline");
			if (answerTimeline != null) {
				replyUser = answerTimeline.writer;
				if (replyUser != null) {
					contentEdit.setHint(String.format(
							getString(R.string.reply_someone_hint),
							replyUser.nickname));
				}
				
			} else {
				// Without a target the publish button is hidden, so no reply can be sent.
				rightTitleView.setVisibility(View.GONE);
			}
			photoChooser.setVisibility(View.INVISIBLE);
			break;
		}

	}

	private void initViews() {

		rootContainer = findView(R.id.root_container); 
		rightTitleView = (TextView) findView(R.id.title_bar_right_tv);
		avatarView = (ImageView) findView(R.id.user_avatar_iv);
		userNameView = (TextView) findView(R.id.user_name_tv);
		contentEdit = (EditText) findView(R.id.content_et);
		photoView = (ImageView) findView(R.id.extra_photo);
		contentLengthTip = (TextView) findView(R.id.tv_content_length_tip);
		titleEdit = (EditText) findView(R.id.viewpoint_title_tv);
		titleLine = findView(R.id.line);
		stockChooser = findView(R.id.stock_chooser);
		photoChooser = findView(R.id.photo_chooser);
		atUserChooser = findView(R.id.at_user_chooser);
		faceChooser = (IconTabItem) findView(R.id.face_chooser);

		facePageView = (FacePageView) findView(R.id.face_page_view);

		// Needs a logged-in user, since its picture and nickname are read directly below.
		currentUser = LoginUserManager.getInstance().getLoginUser();

		rightTitleView.setText(R.string.publish);
		ImageLoaderUtils.displayImage(avatarView, currentUser.picture, displayOptions);
		userNameView.setText(currentUser.nickname);
		contentLengthTip.setVisibility(View.GONE);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setOnClickListener(this);
		stockChooser.setOnClickListener(this);
		atUserChooser.setOnClickListener(this);
		faceChooser.setOnClickListener(this);
		
		photoView.setOnClickListener(this);
		// The watcher gets minLength and maxLength as they are now, 1 and Integer.MAX_VALUE,
		// before the switch in onCreate changes minLength.
		textWatcher = new ExpressionInputWatcher(this, contentLengthTip,
				rightTitleView, minLength, maxLength, contentEdit);
		contentEdit.addTextChangedListener(textWatcher);
		facePageView.setFaceListener(new ViewpointWriteFaceListener(this));

		rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewpointWriteLayoutListener(this));
		
		
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case WHAT_SEND_FORWARD:
			ViewpointService vpApi = new ViewpointService();
			try {

				ViewpointBundle vpResult;
				// An empty forwardId means a new post; otherwise forwardId is forwarded with the
				// current content.
				if (TextUtils.isEmpty(forwardId)) {

					// 如果有图要上传
					if (hasPhoto && !TextUtils.isEmpty(photoPath)) {
						showPicturePreview();
						break;
					} else {
						// LinkedHashMap keeps insertion order. The title is trimmed here, while
						// content had only its trailing newlines removed in onClick.
						LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
						params.put("board_id", boardId);
						params.put("title", titleEdit.getText().toString().trim());
						params.put("content", content);
						if (!TextUtils.isEmpty(picPath)) {
							// With a single path, the loop adds only pic_url_0.
							String[] paths = new String[] { picPath };
							for (int i = 0; i < paths.length; i++)
								params.put("pic_url_" + i, paths[i]);

							vpResult = vpApi.postViewpoint(params, paths);
							// Analytics parameters are built before the result is known and are
							// reported only on success.
							eventParams = buildEventParams(content, true, true);
						} else {
							vpResult = vpApi.postViewpoint(params, null);
							eventParams = buildEventParams(content, true, false);
						}
					}

				} else {
					LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("board_id", boardId);
					params.put("content", content);
					params.put("timeline_id", forwardId);
					vpResult = vpApi.forwardViewpoint(content, forwardId);
					eventParams = buildEventParams(content, false, false);
				}

				if (vpResult.isOk()) {
					sendUiMessage(UI_WHAT_SEND_FINISH, vpResult);
				} else {
					sendUiMessage(UI_WHAT_SEND_ERROR, vpResult);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(ERROR_CODE);
			}
			break;
		case WHAT_REPLY_TO_ANSWER:
			ViewpointService vApi = new ViewpointService();
			try {
			
				// A reply needs answer_timeline; onCreate hides the publish button when it is
				// missing.
				String sourceCommentId = answerTimeline.commentId;
				ViewpointBundle replyResult = vApi.replyToComment(answerTimeline,
						content, sourceCommentId, currentUser);
				if (replyResult.isOk()) {
					sendUiMessage(UI_WHAT_REPLY_TO_ANSWER_SUCCESS, replyResult);
				} else {
					sendUiMessage(UI_WHAT_REPLY_TO_ANSWER_FAIL, replyResult);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(ERROR_CODE);
			}
			break;

		default:
			break;
		}

	}

	private void showPicturePreview() {
		ImageUploader.uploadImage(this, photoPath, new ViewpointWriteUploadCallback(this));
	}

	/**
	 * Builds the analytics map. symbol is "1" when the content matches the stock markup pattern,
	 * picture is "1" for posts with an image, and type holds one of two labels, original or
	 * forward. Example: a forward that mentions a stock gives symbol and the forward label, with
	 * no picture.
	 */
	private HashMap buildEventParams(String content, boolean isOriginal,
			boolean hasPicture) {
		HashMap params = new HashMap();
		Matcher m = MarkupPatterns.stockPattern.matcher(content);
		if (m.find()) {
			params.put("symbol", "1");
		}

		if (hasPicture) {
			params.put("picture", "1");
		}

		if (isOriginal) {
			params.put("type", "原创");
		} else {
			params.put("type", "转发");
		}

		return params;
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Every UI message closes the loading dialog, including the face and keyboard messages.
		dismissDialog();
		switch (msg.what) {
		case UI_WHAT_SEND_FINISH:
			if (eventParams != null) {
				Analytics.onEventWithMap(this, "view_point_send", eventParams);
			}

			ViewpointBundle result = (ViewpointBundle) msg.obj;
			// The returned Status gets the local user as writer and forwardTimeline as retweeted
			// (null for a new post). It is then returned under edit_type and result_ok_timeline,
			// the keys the list fragment reads.
			Status viewpoint = result.viewpoint;
			viewpoint.writer = LoginUserManager.getInstance().getLoginUser();
			viewpoint.retweeted = forwardTimeline;
			Intent data = new Intent();
			data.putExtra("edit_type", EVENT_TYPE_CREATE);
			data.putExtra("result_ok_timeline", viewpoint);
			setResult(RESULT_OK, data);
			finish();
			break;
		case ERROR_CODE:
			ToastUtils.showErrorToast(this);
			break;
		case UI_WHAT_SEND_ERROR:
			ViewpointBundle errorResult = (ViewpointBundle) msg.obj;
			if (errorResult != null
					&& !TextFormatUtils.isBlank(errorResult.getError())) {
				ToastUtils.showToast(this, errorResult.getError());
			} else {
				ToastUtils.showToast(this, R.string.publish_fail);
			}
			break;
		case UI_WHAT_REPLY_TO_ANSWER_SUCCESS:
			ToastUtils.showToast(this, R.string.review_success);
			finish();
			break;
		case UI_WHAT_REPLY_TO_ANSWER_FAIL:
			ViewpointBundle errorResult1 = (ViewpointBundle) msg.obj;
			if (errorResult1 != null
					&& !TextUtils.isEmpty(errorResult1.getError())) {
				ToastUtils.showToast(this, errorResult1.getError());
			} else {
				ToastUtils.showToast(this, R.string.review_fail);
			}
			break;

		// These two cases return early so that they leave submitting unchanged.
		case UI_WHAT_SHOW_FACE_LAYOUT:
			facePageView.setVisibility(View.VISIBLE);
			keyboardVisible = false;
			return;
		case UI_WHAT_SHOW_KEYBOARD_LAYOUT:
			UiHelper.showKeyboard(contentEdit);
			keyboardVisible = true;
			return;
		default:
			break;
		}
		// Reached for send and reply outcomes, allowing another publish even after finish() was
		// called.
		submitting = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1556 is the request code of both the user and stock selectors; the watcher inserts
			// their result into the text.
			case 1556:
				textWatcher.insertSelectedData(data);
				break;
			// These codes let ImagePicker resolve the picked image, while 36 reads the cameraPath
			// file.
			case 33:
			case 34:
			case 37:
				handlePickedImage(requestCode, data);
				break;
			case 36:
				handleCameraResult();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On success, the photo is shown, hasPhoto is set and the preview is resized. A
	 * ChoosePictureException shows a retry toast and clears both the stored preference and
	 * syncToWeibo.
	 */
	private void handlePickedImage(int requestCode, Intent data) {
		try {
			Uri pickedImageUri = ImagePicker.getPickedImageUri(this, requestCode,
					data);
			photoView.setVisibility(View.VISIBLE);
			hasPhoto = true;
			photoPath = PhotoPathResolver.resolvePath(this, pickedImageUri);
			adjustPhotoSize();
			ImageLoaderUtils.displayImage(photoView,
					ImagePicker.pathToFileUri(photoPath));
		} catch (ChoosePictureException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, R.string.select_picture_error_please_retry);
			AppPrefs.getPrefs().setSelectPicError(false);
			syncToWeibo = false;
		}
	}

	private void handleCameraResult() {
		// Relies on the cameraPath set before the camera started, or restored from the saved
		// state.
		Uri uri = Uri.fromFile(new File(cameraPath));
		photoView.setVisibility(View.VISIBLE);
		photoPath = uri.getPath();
		hasPhoto = true;
		adjustPhotoSize();
		ImageLoaderUtils.displayImage(photoView, ImagePicker.uriToFilePath(uri));
	}

	/**
	 * Scales the preview to ImageSizeUtils.computeFitSize of the image's width and height;
	 * photoView must sit in a RelativeLayout, since its layout params are cast.
	 */
	private void adjustPhotoSize() {
		int[] size = BitmapUtils.getImageSize(photoPath);
		int[] newSize = ImageSizeUtils.computeFitSize(size[0], size[1]);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photoView
				.getLayoutParams();
		lp.width = newSize[0];
		lp.height = newSize[1];
		photoView.setLayoutParams(lp);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		if (cameraPath != null) {
			FileNameHelper.isStorageWritable();
		}
	}

	private void showPublishingDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage("正在发表...");
		progressDialog.show();
	}

	/**
	 * Dismiss failures are swallowed and the reference cleared, so a second call does nothing.
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.extra_photo:
			showImageOptions();
			break;
		case R.id.viewpoint_image_delete:
			hideImageOptions();
			hasPhoto = false;
			photoPath = null;
			photoView.setImageResource(android.R.color.transparent);
			photoView.setVisibility(View.GONE);
			break;
		case R.id.viewpoint_image_update:
			hideImageOptions();
			// Reuses the photo_chooser branch to pick a replacement image.
			onClick(photoChooser);
			break;
		case R.id.viewpoint_image_cancel:
			hideImageOptions();
			break;
		case R.id.photo_chooser:
			showPhotoChooser();
			break;
		case R.id.face_chooser:
			toggleFace();
			break;
		case R.id.at_user_chooser:
			Intent userSelector = new Intent(this,
					UserSelectorActivity.class);
			startActivityForResult(userSelector,
					1556);
			break;	
		case R.id.stock_chooser:
			textWatcher.resetSelectorState();
			Intent intent = new Intent(this, StockSelectorActivity.class);
			startActivityForResult(intent, 1556);
			break;
		case R.id.title_bar_right_tv:
			String text = TextFormatUtils.trimTrailingNewlines(contentEdit.getText()
					.toString());
			// Forwards allow blank text and skip the length checks, falling back to the forward
			// title string.
			if (!TextUtils.isEmpty(forwardId)) {
				if (TextFormatUtils.isBlank(text)) {
					text = getString(R.string.forward_viewpoint);
				}

				if (submitting) {
					break;
				}

				submitting = true;
				content = text;
				showPublishingDialog();
				sendEmptyBackgroundMessage(WHAT_SEND_FORWARD);
			} else {
				// Checks run in order: blank, shorter than minLength, longer than maxLength, then
				// already submitting; any failure stops without sending.
				if (TextFormatUtils.isBlank(text)) {
					ToastUtils.showToast(this, R.string.content_cannot_be_empty);
					break;
				}
				if (text.length() < minLength) {
					ToastUtils.showToast(
							this,
							String.format(
									getString(R.string.input_min_length),
									minLength));
					break;
				}

				if (text.length() > maxLength) {
					ToastUtils.showToast(
							this,
							String.format(
									getString(R.string.input_max_length),
									maxLength));
					break;
				}

				if (submitting) {
					break;
				}

				submitting = true;

				switch (writeType) {
				case WRITE_TYPE_VIEW_POINT:
					content = text;
					showPublishingDialog();
					sendEmptyBackgroundMessage(WHAT_SEND_FORWARD);
					break;
				default:
					// A reply starts with a formatted mention of the replied user's nickname,
					// followed by the typed text.
					if (replyUser != null) {
						content = new StringBuilder(String.format(
								getString(R.string.reply_someone_text),
								replyUser.nickname)).append(text).toString();
					} else {
						content = text;
					}
					showPublishingDialog();
					sendEmptyBackgroundMessage(WHAT_REPLY_TO_ANSWER);
					break;
				}
			}

			break;
		}

	}

	private void toggleFace() {
		// While keyboardVisible is true, a tap hides the keyboard and then shows the face panel;
		// otherwise it hides the panel and brings the keyboard back.
		if (keyboardVisible) {
			showKeyboard();
		} else {
			showFacePanel();
		}
	}

	private void showPhotoChooser() {
		String[] items = UiHelper.getStringArray(R.array.community_choose_pic);
		final ListDialog chooseDialog = new ListDialog(this);
		chooseDialog.setTitle(R.string.title_last_pic);
		chooseDialog.setItems(items);
		chooseDialog.setOnItemClickListener(new ViewpointWriteMenuClickListener(this, chooseDialog));
		chooseDialog.show();
	}

	private void showKeyboard() {
		faceChooser.setIconResource(R.drawable.btn_keyboard_bg);
		UiHelper.hideKeyboard(contentEdit);

		// Removing any pending message first means repeated taps leave only one; the panel appears
		// 200 ms after the keyboard is hidden.
		removeUiMessages(UI_WHAT_SHOW_FACE_LAYOUT);
		sendEmptyUiMessageDelayed(UI_WHAT_SHOW_FACE_LAYOUT,
				200L);

	}

	private void showFacePanel() {
		faceChooser.setIconResource(R.drawable.btn_face_bg);
		facePageView.setVisibility(View.GONE);

		removeUiMessages(UI_WHAT_SHOW_KEYBOARD_LAYOUT);
		sendEmptyUiMessageDelayed(UI_WHAT_SHOW_KEYBOARD_LAYOUT,
				0);
	}

	private void showImageOptions() {
		// The dialog is built once and reused. Its three buttons route back to onClick, and it
		// sits full width at the bottom of the screen.
		if (imageOptionDialog == null) {
			imageOptionDialog = new Dialog(this, R.style.MoreDialogStyle);
			View menu = View.inflate(this, R.layout.dialog_vp_image_option,
					null);
			imageOptions = new ImageOptionViews();
			imageOptions.deleteView = ViewInjector2.findView(menu,
					R.id.viewpoint_image_delete);
			imageOptions.updateView = ViewInjector2.findView(menu,
					R.id.viewpoint_image_update);
			imageOptions.cancelView = ViewInjector2.findView(menu,
					R.id.viewpoint_image_cancel);

			imageOptions.deleteView.setOnClickListener(this);
			imageOptions.updateView.setOnClickListener(this);
			imageOptions.cancelView.setOnClickListener(this);

			imageOptionDialog.setCanceledOnTouchOutside(true);
			imageOptionDialog.setContentView(menu);
			Window mWindow = imageOptionDialog.getWindow();
			mWindow.setWindowAnimations(R.style.DialogAnimationStyle);
			mWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wlp = mWindow.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.x = 0;
			wlp.y = 0;
			mWindow.setAttributes(wlp);
		}

		imageOptionDialog.show();
	}

	private void hideImageOptions() {
		if (imageOptionDialog != null && imageOptionDialog.isShowing()) {
			// hide() keeps the dialog for the next showImageOptions call.
			imageOptionDialog.hide();
		}
	}

	/**
	 * Holds the delete, update and cancel buttons of the image option dialog.
	 */
	class ImageOptionViews {

		View deleteView;
		View updateView;
		View cancelView;
	}

}
