/*
 * Collects a newly logged-in user's avatar, nickname, gender, region and age, and submits them
 * before the user may enter the main screen. Fields start from LoginUserManager's login user. They
 * are edited through dialogs whose arrows rotate while a dialog is open, and each result is copied
 * back into the nickname, gender, location and age fields. Each avatar source ends in a 640x640
 * crop into PhotoFilePaths.avatarCropPath, after which showAvatar marks the avatar as changed.
 * Save checks the nickname, shows a dialog and posts message 56, and the handler then uploads the
 * avatar and profile. The result comes back as UI message codes, which handleUiMessage turns into
 * toasts or navigation.
 */
package com.cydavo.app.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.FileNameHelper;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.DateWheelDialog;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.WheelDialogState;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后填写个人信息页面
 */
public class UserFillInInfoActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener,
        View.OnTouchListener, PlatformActionListener, WheelDialogState.LocationSelectListener {

    /** 个人信息数据实体 */
    private UserProfile2 userInfo;
    /** 名称 */
    private String nickname;
    /** 性别 */
    int gender;
    /** 地区 */
    private String location;
    /** 根布局 */
    private View editRoot;
    /** 用户头像 */
    private ImageView userIcon;
    /** 用户名 */
    private EditText nicknameEdit;
    /** 性别 */
    TextView genderText;
    /** 地区 */
    private TextView locationText;
    /** 保存 */
    private TextView saveText;
    /** 中间布局 */
    private View scrollView;
    /** 年龄 */
    private String age;
    /** 微信头像保存路径 */
    String avatarPath;
    /** 相机图标布局 */
    private RelativeLayout cameraLayout;
    /** 保存按钮 */
    private Button saveButton;
    /** 加载进度展示对话框 */
    private LoadingDialog progressDialog;
    /** 数据上传展示 */
    private LoadingDialog submitDialog;
    /** 性别箭头视图 */
    private ImageView genderArrow;
    /** 地区箭头视图 */
    private ImageView locationArrow;
    /** 年龄箭头视图 */
    private ImageView ageArrow;
    /** 性别箭头动画 */
    private Animation genderArrowAnim;
    /** 地区箭头动画 */
    private Animation locationArrowAnim;
    /** 年龄箭头动画 */
    private Animation ageArrowAnim;
    /** 是否修改头像 */
    private boolean avatarChanged;
    /** 年龄文本视图 */
    TextView ageText;
    /** 地区对话框 */
    private WheelDialogState locationDialog;
    /** 年龄对话框 */
    private DateWheelDialog agePicker;
    /** 选择性别对话框 */
    Dialog avatarDialog;
    /** 昵称正则表达式 */
    String nicknamePattern;
    /** 日历 */
    Calendar calendar;
    /** 网络请求开始时间 */
    private long startTime;
    /** 网络请求耗时 */
    private long elapsedTime;
    /** 头像显示选项 */
    private DisplayImageOptions avatarOptions;
    /** 监听器 */
    private DateWheelDialog.OnDateSetListener ageListener = new BirthdayPickListener(this);
    /**
     * Watcher on the nickname box, attached in initViews.
     */
    private TextWatcher nicknameWatcher = new NicknameFilterWatcher(this);
    
    /**
     * Set to true when a gallery pick (request 33) cannot be resolved to a file path.
     */
    boolean selectFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is disabled here, and onBackPressed does nothing, so the screen is left only
        // through the save flow.
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_user_fill_in_info);
        setActTitle(R.string.user_account_fill_in_user_info);
        // Each match is exactly one ASCII letter, ASCII digit or CJK ideograph in the range U+4E00
        // to U+9FA5; validateNickname counts these matches.
        nicknamePattern = "[a-zA-Z0-9\u4e00-\u9fa5]";
        // Views must exist before loadUserInfo writes into them, and the login user must be read
        // before loadUserInfo runs.
        initViews();
        userInfo = LoginUserManager.getInstance().getLoginUser();
        loadUserInfo();
        FileNameHelper.isStorageReadable();
    }

    private void initViews() {
        editRoot = findViewById(R.id.user_edit_root);
        // Focus goes to the root layout so the nickname box does not take focus and open the
        // keyboard when the screen appears.
        editRoot.requestFocus();
        scrollView = findViewById(R.id.user_edit_scroll_view);
        saveText = (TextView) findViewById(R.id.title_bar_right_tv);
        saveText.setText("");
        // The title-bar save text is hidden, so saving goes through saveButton, which shares the
        // same onClick branch.
        saveText.setVisibility(View.GONE);
        saveText.setText(R.string.save);
        saveText.setOnClickListener(this);
        // 相机图标布局
        cameraLayout = (RelativeLayout) findView(R.id.camera_layout);
        userIcon = (ImageView) findViewById(R.id.edit_user_icon);
        genderText = (TextView) findViewById(R.id.edit_gender_tv);
        locationText = (TextView) findViewById(R.id.edit_location_tv);
        nicknameEdit = (EditText) findViewById(R.id.edit_nickname_edt);
        ageText = (TextView) findView(R.id.edit_age_tv);
        saveButton = (Button) findViewById(R.id.btn_user_edit_save);
        genderArrow = (ImageView) findView(R.id.arrow_gender_iv);
        locationArrow = (ImageView) findView(R.id.arrow_location_iv);
        ageArrow = (ImageView) findView(R.id.arrow_age_iv);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        // 各按钮点击事件
        cameraLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        genderText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        // The scroll view uses a touch listener rather than a click listener; onTouch hides the
        // keyboard when the user touches outside the nickname box.
        scrollView.setOnTouchListener(this);
        ageText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        genderArrow.setOnClickListener(this);
        locationArrow.setOnClickListener(this);
        ageArrow.setOnClickListener(this);
        // 默认显示相机图标布局
        setAvatarVisible(false);
        // 日历字段
        calendar = Calendar.getInstance();
        // 获取年
        final int startYear = calendar.get(Calendar.YEAR);
        // 获取月
        final int startMonth = calendar.get(Calendar.MONTH) + 1;
        // 出生年选框 选中及取消事件监听
        agePicker = new DateWheelDialog(this, startYear, startMonth);
        agePicker.setTitle(R.string.title_select_age);
        agePicker.setOnDateSetListener(ageListener);
        agePicker.setOnDateCancelListener(new FillInInfoCallback(this));
    }

    /** 设置头像区域是用户头像（默认：相机图标加载上传文字） */
    private void setAvatarVisible(boolean isVisible) {
        if (isVisible) {
            userIcon.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.GONE);
        } else {
            userIcon.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the login user's values into the editable fields and shows them. A gender of 1 shows
     * male and any other value shows female. Age text is set only when it is non-empty, so an
     * empty age leaves the layout's default text.
     */
    private void loadUserInfo() {
        // 获取用户昵称
        nickname = userInfo.nickname;
        // 获取用户性别
        gender = userInfo.gender;
        // 获取用户地区
        location = userInfo.address;
        // 获取用户年龄
        age = userInfo.age;
        nicknameEdit.setText(userInfo.nickname);
        genderText.setText(userInfo.gender == 1 ? R.string.male : R.string.female);
        locationText.setText(userInfo.address);
        // 显示用户年龄
        if (!TextFormatUtils.isEmptyOrNull(age)) {
            ageText.setText(age);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // Code 56 comes from the save button. The UI codes sent back are 57 (saved), 58 (server
        // error), 64 (avatar upload failed), 168 (crop file missing), 245 (still the default
        // avatar) and -1 (request error).
        switch (msg.what) {
        // 保存个人信息
        case 56: {
            // A changed avatar is uploaded by sending the crop file's path as "picture". If the
            // file is gone, 168 asks the user to pick another way, and the profile request below
            // still runs.
            if (avatarChanged) {
                if (new File(PhotoFilePaths.avatarCropPath).exists()) {
                    try {
                        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("picture", PhotoFilePaths.avatarCropPath);
                        UserApi.sendRequest(params);
                    } catch (RequestException e) {
                        e.printStackTrace();
                        sendEmptyUiMessage(64);
                    }
                } else {
                    sendEmptyUiMessage(168);
                }
            } else {
                // 还是默认头像时提示先添加头像
                if (userInfo.isDefaultAvatar) {
                    sendEmptyUiMessage(245);
                    break;
                }
            }

            // 上传用户信息请求
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            // 用户昵称
            params.put("nickname", nickname);
            // 用户地区
            params.put("address", location);
            // 用户性别
            params.put("gender", gender);
            // 用户年龄
            params.put("age", age);

            try {
                MessageResponse response = UserApi.postForResult(params);
                // startTime was set on the save click, so the result is held back until about 600
                // ms after the tap. For example, if the request takes 200 ms, the UI message is
                // delayed by 400 ms, which keeps the submit dialog from flashing.
                elapsedTime = System.currentTimeMillis() - startTime;
                if (response.isSuccess()) {
                    sendEmptyUiMessageDelayed(57, (600L - elapsedTime));
                } else {
                    final Message errorMsg = Message.obtain();
                    errorMsg.what = 58;
                    errorMsg.obj = response.getError();
                    sendUiMessageDelayed(errorMsg, (600L - elapsedTime));
                }
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(-1);
            }
        }
            break;
        }

    }

    @Override
    protected void handleUiMessage(Message message) {
        // Every UI message closes the submit and progress dialogs before its own handling, so each
        // code below only needs to show its result.
        dismissLoading();
        switch (message.what) {
        case -1:
            ToastUtils.showNetworkError(this);
            break;
        case 58:
            ToastUtils.showToast(this, getString(R.string.submit_failed) + String.valueOf(message.obj));
            break;
        case 57: {
            // A successful save is the one path in this screen that leads on to the main screen.
            goMainFromNotLogined();
        }
            break;
        case 245: {
            ToastUtils.showToast(this, R.string.user_account_add_avatar);
        }
            break;
        case 168: {
            ToastUtils.showLongToast(this, R.string.pls_select_other_way_to_pic);
        }

            break;

        case 64:
            ToastUtils.showToast(this, R.string.upload_pic_failed);
            break;

        case 60:
            hideLoadingDlg();
            ToastUtils.showToast(this, R.string.authorize_failed);
            break;

        case 61:
            hideLoadingDlg();
            ToastUtils.showToast(this, R.string.authorize_canceled);
            break;

        // Message 62 comes from onComplete and carries the WeChat head image URL.
        case 62: {
            String url = (String) message.obj;
            loadWechatAvatar(url);
        }
            break;
        case 63:
            ToastUtils.showToast(this, R.string.wechat_login_error_tips);
            break;
        }
    }

    /**
     * The URL gets the application's avatar parameters appended. The image cache path for that
     * full URL is stored in avatarPath, and the image is shown in the avatar view with
     * rounded-corner options and the large default avatar as placeholder.
     */
    private void loadWechatAvatar(String url) {
        String wxImageUrl = url + ShApplication.getAvatarUrlParams();
        avatarPath = AppUtils.getImageCachePath(this, wxImageUrl);
        avatarOptions = ImageLoaderUtils.buildRoundOptions(R.drawable.user_avatar_default_large,
                getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
        Logger.debug("gz", "url->" + wxImageUrl);
        Logger.debug("gz", "wxSavePath->" + avatarPath);
        ImageLoaderUtils.displayImage(userIcon, wxImageUrl, avatarOptions, new AvatarLoadListener(this));
    }

    /** 性别选择框 */
    private void showGenderDialog() {
        // The current gender is passed in so the dialog can reflect it. The dismiss listener is
        // set after show, and both select listeners get this activity.
        avatarDialog = ToastUtils.createGenderDialog(this, new MaleSelectListener(this), new FemaleSelectListener(this),
                gender);
        avatarDialog.show();
        avatarDialog.setOnDismissListener(new PhotoDialogDismissListener(this));
    }

    /**
     * Nulls submitDialog even when it was not showing, so a later save always builds a new one. It
     * then calls hideLoadingDlg to close the progress dialog as well.
     */
    private void dismissLoading() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
        submitDialog = null;
        hideLoadingDlg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.camera_layout:
        case R.id.edit_user_icon: {
            showAvatarChooser();
        }
            break;
        case R.id.arrow_gender_iv:
        case R.id.edit_gender_tv: {
            // A click is ignored while the arrow animation is still running, which stops a double
            // tap from opening two dialogs.
            if (genderArrowAnim != null && !genderArrowAnim.hasEnded()) {
                return;
            }
            rotateGenderArrow(true);
            showGenderDialog();
        }
            break;
        case R.id.arrow_location_iv:
        case R.id.edit_location_tv:
            if (locationArrowAnim != null && !locationArrowAnim.hasEnded()) {
                return;
            }
            // The region dialog is built once and reused. The dismiss listener is set again on
            // each open.
            if (locationDialog == null) {
                locationDialog = new WheelDialogState(this);
                locationDialog.setOnAddressSelectedListener(this);
            }
            rotateLocationArrow(true);
            locationDialog.show();
            locationDialog.setOnDismissListener(new SecondDialogDismissListener(this));
            break;
        case R.id.arrow_age_iv:
        case R.id.edit_age_tv: {
            if (ageArrowAnim != null && !ageArrowAnim.hasEnded()) {
                return;
            }
            rotateAgeArrow(true);
            final String ageStr = ageText.getText().toString().trim();
            // Only a 10-character age text is parsed to preset the picker. Any other text leaves
            // the picker at its current or initial date.
            if (!TextFormatUtils.isEmptyOrNull(ageStr) && ageStr.length() == 10) {
                agePicker.setDate(DateUtils.parseCalendar(ageStr));
            }
            agePicker.show();
        }
            break;
        case R.id.btn_user_edit_save: {
            // The trimmed nickname is stored before validation, so validateNickname reads this
            // value.
            nickname = nicknameEdit.getText().toString().trim();
            if (validateNickname()) {
                age = ageText.getText().toString().trim();
                submitDialog = ToastUtils.createLoadingDialog(this);
                submitDialog.setMessage(R.string.submit_loading);
                submitDialog.show();
                // This timestamp is the base for the 600 ms minimum display time in
                // handleBackgroundMessage.
                startTime = System.currentTimeMillis();
                sendEmptyBackgroundMessage(56);
            }
        }
            break;
        }
    }

    /**
     * Loads a new up or down rotation on each call. setFillAfter keeps the arrow in its end
     * position, and the stored animation is what onClick checks with hasEnded.
     */
    void rotateGenderArrow(boolean up) {
        genderArrowAnim = AnimationUtils.loadAnimation(this, up ? R.anim.rotate_arrow_up : R.anim.rotate_arrow_down);
        genderArrowAnim.setFillAfter(true);
        genderArrow.startAnimation(genderArrowAnim);
    }

    void rotateLocationArrow(boolean up) {
        locationArrowAnim = AnimationUtils.loadAnimation(this, up ? R.anim.rotate_arrow_up : R.anim.rotate_arrow_down);
        locationArrowAnim.setFillAfter(true);
        locationArrow.startAnimation(locationArrowAnim);
    }

    final void rotateAgeArrow(boolean up) {
        ageArrowAnim = AnimationUtils.loadAnimation(this, up ? R.anim.rotate_arrow_up : R.anim.rotate_arrow_down);
        ageArrowAnim.setFillAfter(true);
        ageArrow.startAnimation(ageArrowAnim);
    }

    /**
     * The three items are local photo, camera and WeChat avatar import. The item listener gets the
     * dialog too, so it can act on or close it.
     */
    private void showAvatarChooser() {
        final ListDialog listDialog = new ListDialog(this);
        listDialog.setTitle(R.string.add_avatar);
        listDialog.setItems(new String[] { "选择本地照片", "拍照", "导入微信头像" });
        listDialog.setOnItemClickListener(new PhotoSourceItemClickListener(this, listDialog));
        listDialog.show();
    }

    /**
     * Replaces progressDialog with a new dialog showing the given string. An exception from show
     * is only printed.
     */
    void showProgress(int themeStringId) {
        progressDialog = new LoadingDialog(this, true, true);
        progressDialog.setMessage(themeStringId);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoadingDlg() {
        super.hideLoadingDlg();
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 本地相册
            case 33: {
                if (data != null) {
                    // A gallery result is turned into a file path first. If that fails, the user
                    // is asked to retry and no crop starts.
                    final String path = PhotoPathResolver.resolvePath(this, data.getData());
                    if (path == null) {
                        ToastUtils.showLongToast(this, R.string.select_picture_error_please_retry);
                        selectFailed = true;
                    } else {
                        Uri output = Uri.fromFile(new File(PhotoFilePaths.avatarCropPath));
                        cropImage(Uri.fromFile(new File(path)), output, 640, 640, 35);
                    }
                }
            }
                break;
            // 相册返回的Uri
            case 34: {
                if (data != null) {
                    final Uri uri = data.getData();
                    Uri output = Uri.fromFile(new File(PhotoFilePaths.avatarCropPath));
                    cropImage(uri, output, 640, 640, 35);
                }
            }
                break;
            // 裁剪完成
            case 35: {
                // Request 35 is the crop result; every source crops to 640x640 into
                // avatarCropPath, which the save step uploads.
                showAvatar(PhotoFilePaths.avatarCropPath);
            }
                break;
            // 拍照
            case 36:
                // The camera writes to avatarCameraPath, so request 36 reads that file instead of
                // anything in the intent.
                Uri input = Uri.fromFile(new File(PhotoFilePaths.avatarCameraPath));
                Uri output = Uri.fromFile(new File(PhotoFilePaths.avatarCropPath));
                cropImage(input, output, 640, 640, 35);
                break;
            // 导入微信头像
            case 37: {
                // The WeChat import result carries its file path in the "extra_path" extra.
                final String path = data.getStringExtra("extra_path");
                input = Uri.fromFile(new File(path));
                output = Uri.fromFile(new File(PhotoFilePaths.avatarCropPath));
                cropImage(input, output, 640, 640, 35);
            }
                break;
            }
        }
    }

    /**
     * Loads the file synchronously and rounds its corners with a radius of four times the
     * avatar_img_round dimension. It then sets avatarChanged so the next save uploads the crop
     * file.
     */
    void showAvatar(String fname) {
        String filePath = ImagePicker.pathToFileUri(fname);
        Bitmap b = ImageLoader.getInstance().loadImageSync(filePath);
        b = BitmapUtils.toRoundCorner(b, getResources().getDimensionPixelSize(R.dimen.avatar_img_round) * 4);
        userIcon.setImageBitmap(b);
        avatarChanged = true;
        setAvatarVisible(true);
    }

    /**
     * Tries ImagePicker.cropImage first. If that throws, the same crop goes through
     * cropImageWithLibrary with the same output and request code, so the result still comes back
     * as request 35.
     */
    private void cropImage(Uri input, Uri output, int width, int height, int request) {
        try {
            ImagePicker.cropImage(this, input, output, width, height, request);
        } catch (Exception e) {
            ImagePicker.cropImageWithLibrary(this, input, output, width, height, request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The region dialog is dismissed and dropped when the activity ends, together with any
        // loading dialog.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        locationDialog = null;
        hideLoadingDlg();
        FileNameHelper.isStorageWritable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the scroll view hides the keyboard. Returning false leaves the touch
        // for the view to handle, so scrolling still works.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.user_edit_scroll_view) {
                final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * With back disabled, the user leaves only after a save succeeds (message 57).
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /** 地区对话框确定回调 */
    @Override
    public void onAddressSelected(String location) {
        locationText.setText(location);
        this.location = location;
    }

    /**
     * Needs nickname set from the edit box. The loop calls find once per character, and since each
     * match is one character, all n calls succeed only if every character is allowed. For example,
     * "ab!" matches a and b, then the third find fails and the method returns false. An empty or
     * null nickname shows its own toast and returns false.
     */
    private boolean validateNickname() {
        // 判空
        if (TextFormatUtils.isEmptyOrNull(nickname)) {
            ToastUtils.showToast(this, R.string.nickname_can_not_be_null);
        } else {
            // 正则过滤
            Pattern p = Pattern.compile(nicknamePattern);
            Matcher m = p.matcher(nickname);
            for (int i = 0; i < nickname.length(); i++) {
                if (!m.find()) {
                    ToastUtils.showToast(this, R.string.nickname_standard);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        sendEmptyUiMessage(61);
    }

    @Override
    public void onComplete(Platform partform, int actionId, HashMap<String, Object> qqSource) {
        Message msg = Message.obtain();
        msg.what = 60;
        if (Wechat.NAME.equals(partform.getName())) {
            if (qqSource != null) {
                JSONObject jobj = new JSONObject(qqSource);
                if (jobj.has("headimgurl")) {
                    try {
                        String imageUrl = jobj.getString("headimgurl");
                        Logger.debug("gz", imageUrl);
                        sendUiMessage(62, imageUrl);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        sendUiMessage(msg);
    }

    @Override
    public void onError(Platform partform, int actionId, Throwable t) {
        if (partform != null) {
            if (actionId == 8 && Wechat.NAME.equals(partform.getName())) {
                if (t.getMessage() == null) {
                    hideLoadingDlg();
                    try {
                        ToastUtils.showToast(this, R.string.wechat_login_error_tips);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyUiMessage(63);
                    }
                    partform.removeAccount();
                    return;
                }
            }
            partform.removeAccount();
        }
        Logger.debug("gz", "login onError");
        sendEmptyUiMessage(60);
    }
}
