/*
 * Lets the user edit their profile: avatar, banner, nickname, signature, gender, address, birth
 * date, investing years, education and career. The profile comes from the launching Intent or,
 * failing that, from a background fetch, and showUserInfo copies it into the form. Picking an
 * avatar or banner starts another activity and then a crop. The crop result arrives in
 * onActivityResult, which shows the image and marks it for upload. Saving validates the nickname,
 * shows a dialog and posts message 56, so submitUserInfo runs off the UI thread. Each outcome
 * comes back as a UI message that closes the dialog and reports the result.
 */
package com.cydavo.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.FileNameHelper;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.ChoiceDialog;
import com.cydavo.app.views.DateWheelDialog;
import com.cydavo.app.views.ListDialog;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.WheelDialogState;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.ScreenUtils;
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
 * Serves as the click listener for every form row and for the title-bar save text, as the ShareSDK
 * callback for importing a WeChat avatar, and as the listener for the address wheel.
 */
public class UserInfoEditActivity extends LoadingActivity implements View.OnClickListener, PlatformActionListener,
        WheelDialogState.LocationSelectListener {

    private ImageView avatarView;
    private ImageView bannerView;
    private EditText nicknameEdit;
    private EditText signatureEdit;
    private TextView addressView;
    TextView ageView;
    TextView genderView;
    TextView investAgeView;
    TextView educationView;
    TextView careerView;
    private DateWheelDialog ageDialog;
    Calendar calendar;
    Dialog genderDialog;
    private Dialog addressDialog;
    private Dialog submitDialog;
    private ChoiceDialog investAgeDialog;
    private ChoiceDialog educationDialog;
    private ChoiceDialog careerDialog;

    private DisplayImageOptions displayOptions;
    /**
     * Read from the select-picture pref in loadUserInfo. It is set to false, together with that
     * pref, when a picked photo's path cannot be resolved.
     */
    boolean isSdkEnabled;

    private String nickname;
    private String address;
    private String signature;
    private String age;
    private String stockAge;
    private String education;
    private String profession;
    /**
     * 1 is shown as male and any other value as female. The number is sent to the server
     * unchanged.
     */
    int gender;
    String avatarCachePath;
    /**
     * Matches exactly one letter, digit or CJK character. validateNickname counts the matches.
     */
    String nicknamePattern;
    /**
     * These two flags become true only after a cropped image is displayed. submitUserInfo uploads
     * only the images whose flag is set.
     */
    private boolean hasPictureChanged;
    private boolean hasBgPictureChanged;
    /**
     * Set by onClick before the source dialog opens. onActivityResult and cropPhoto read it to
     * choose the avatar or banner paths and crop shape, so it must not change between the pick
     * result and the crop result.
     */
    private boolean isAvatarEdit;
    private int[] imageSize;
    /**
     * Together these give the banner a 3:1 crop, the same ratio getImageSize uses.
     */
    private static int cropAspectX = 3;
    private static int cropAspectY = 1;

    private LoadingDialog loadingDialog;
    /**
     * These labels are shown by showInvestAge and showInvestAgeDialog and read back by
     * parseInvestAge, so all three must use the same text.
     */
    private String lessThanOneYear = "小于1年";
    private String twentyYearsOrMore = "大于等于20年";
    private UserProfile2 currentUser;
    /**
     * When false, the save button only closes the screen, so an unloaded form is never submitted.
     */
    private boolean isUserLoaded = false;

    @Override
    protected void onDataLoaded(BaseResponse response) {
        // The cast relies on fetchData returning a UserDetail.
        onUserLoaded((UserDetail) response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isResponseInvalid((UserDetail) response);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return fetchUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResId(R.string.edit_user_info);
        // Set before loadUserInfo, so the pattern is ready before any save can happen.
        nicknamePattern = "[a-zA-Z0-9\u4E00-\u9FA5]";
        // showUserInfo may run inside this call and writes to the form views, so those views must
        // already be bound by then.
        loadUserInfo();
        FileNameHelper.isStorageReadable();
    }

    @Override
    protected View createMainView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.activity_user_info_edit, container, false);
        bindTitleBar(rootView);
        return rootView;
    }

    /**
     * 重写创建头部方法,添加右边的保存文字
     */
    @Override
    protected View createHeaderView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View titlebarLayout = layoutInflater.inflate(R.layout.include_title_bar_3, container, false);
        // The right-hand text becomes the save button, and onClick handles it under
        // title_bar_right_tv.
        TextView textView = ViewInjector2.findView(titlebarLayout, R.id.title_bar_right_tv);
        textView.setText(R.string.save);
        textView.setOnClickListener(this);
        return titlebarLayout;
    }

    private void bindTitleBar(View rootView) {
        // Binds every form view, not just the title bar, and wires all of them to onClick.
        // nicknameWatcher is a field initializer, so it already exists when this method runs.
        avatarView = ViewInjector2.findView(rootView, R.id.user_info_edit_avatar_iv);
        bannerView = ViewInjector2.findView(rootView, R.id.user_info_edit_banner_iv);
        nicknameEdit = ViewInjector2.findView(rootView, R.id.user_info_edit_nickname_edt);
        signatureEdit = ViewInjector2.findView(rootView, R.id.user_info_edit_signature_edt);
        genderView = ViewInjector2.findView(rootView, R.id.user_info_edit_gender_tv);
        addressView = ViewInjector2.findView(rootView, R.id.user_info_edit_address_tv);
        ageView = ViewInjector2.findView(rootView, R.id.user_info_edit_age_tv);
        investAgeView = ViewInjector2.findView(rootView, R.id.user_invest_age_tv);
        educationView = ViewInjector2.findView(rootView, R.id.user_educate_tv);
        careerView = ViewInjector2.findView(rootView, R.id.user_career_tv);

        nicknameEdit.addTextChangedListener(nicknameWatcher);
        genderView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        investAgeView.setOnClickListener(this);
        educationView.setOnClickListener(this);
        careerView.setOnClickListener(this);
        ViewInjector2.findView(rootView, R.id.user_info_edit_avatar_layout).setOnClickListener(this);
        ViewInjector2.findView(rootView, R.id.user_info_edit_banner_layout).setOnClickListener(this);

        calendar = Calendar.getInstance();
        int startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March gives 2 and is passed to the dialog as 3.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        ageDialog = new DateWheelDialog(this, startYear, startMonth);
        ageDialog.setTitle(R.string.title_select_age);
        ageDialog.setOnDateSetListener(ageSelectListener);
    }

    private void loadUserInfo() {
        // Must be set before loadData, because fetchUserInfo reads currentUser.uid.
        currentUser = LoginUserManager.getInstance().getLoginUser();
        isSdkEnabled = AppPrefs.getPrefs().getSelectPicError();
        imageSize = UserInfoEditActivity.getImageSize(this);
        // A profile passed in by the caller skips the network fetch. Without one, loadData loads
        // it through fetchData and onDataLoaded.
        UserProfile2 user2 = (UserProfile2) getIntent().getSerializableExtra("user_info");
        if (user2 != null) {
            isUserLoaded = true;
            showUserInfo(user2);
            showMainView();
        } else {
            loadData();
        }
    }

    private void showUserInfo(UserProfile2 user) {
        // displayOptions is built twice, and the banner's options stay in the field afterwards.
        // downloadWechatAvatar reuses that field.
        String avUrl = ImageSizeUtils.getAvatarUrl(user.picture);
        int radius = getResources().getDimensionPixelSize(R.dimen.avatar_img_round);
        displayOptions = ImageLoaderUtils.createDisplayOptions(R.drawable.user_avatar_default_large, radius);
        ImageLoaderUtils.displayImage(avatarView, avUrl, displayOptions);

        displayOptions = ImageLoaderUtils.createDisplayOptions(R.drawable.user_banner_defualt, radius);
        avUrl = ImageSizeUtils.getAvatarUrl(user.bgPicture);
        ImageLoaderUtils.displayImage(bannerView, avUrl, displayOptions);

        // Only these fields are copied. stockAge, education and profession are read back from
        // their views at save time.
        nickname = user.nickname;
        gender = user.gender;
        address = user.address;
        signature = user.signature;
        age = user.age;

        nicknameEdit.setText(nickname);
        genderView.setText(user.gender == 1 ? R.string.male : R.string.female);
        addressView.setText(TextFormatUtils.isEmptyOrNull(user.address) ? "" : user.address);
        UiHelper.moveCursorToEnd(nicknameEdit);
        UiHelper.setTextOrHint(signatureEdit, user.signature, R.string.profile);
        UiHelper.setPlainInputMode(signatureEdit);
        ageView.setText(TextFormatUtils.isEmptyOrNull(age) ? "" : age);
        showInvestAge(user);
        educationView.setText(TextFormatUtils.isEmptyOrNull(user.education) ? "" : user.education);
        careerView.setText(TextFormatUtils.isEmptyOrNull(user.profession) ? "" : user.profession);
    }

    private void showInvestAge(UserProfile2 user) {
        // The server value maps to a label: "0" becomes the under-one-year label, "20" the
        // twenty-years-or-more label, and "7" becomes "7年". Null or empty leaves the view blank.
        String investAge = "";
        if (!TextFormatUtils.isEmptyOrNull(user.stockAge)) {
            if (user.stockAge.equals("0")) {
                investAge = lessThanOneYear;
            } else if (user.stockAge.equals("20")) {
                investAge = twentyYearsOrMore;
            } else {
                investAge = user.stockAge + "年";
            }

        }
        investAgeView.setText(investAge);
    }

    private String parseInvestAge() {
        // Reverses showInvestAge by reading the view's text. The two edge labels map back to "0"
        // and "20". Blank text, or the loading text, becomes "".
        String invest = investAgeView.getText().toString();
        String investAge = "";
        if (lessThanOneYear.equals(invest)) {// 小于1年
            investAge = "0";
        } else if (twentyYearsOrMore.equals(invest)) {// 大于等于20年
            investAge = "20";
        } else {
            String loading = getString(R.string.is_loading);
            if (TextFormatUtils.isBlank(invest) || invest.equals(loading)) {
                investAge = "";
            } else {
                // Drops the trailing "年", so "7年" yields "7". Any other text loses its last
                // character the same way.
                investAge = invest.substring(0, invest.length() - 1);
            }
        }
        return investAge;
    }

    /**
     * 如果屏幕宽度够就等于屏幕宽度，否则默认为1080*360
     */
    public static int[] getImageSize(Context context) {
        int[] size = new int[2];
        int[] screenSize = ScreenUtils.getScreenSize(context);
        // A 1440-pixel-wide screen gives 1440×480. A screen 1080 pixels wide or narrower gives the
        // 1080×360 default, including exactly 1080, which takes the else branch.
        int wid = screenSize[0];
        if (wid > 1080) {
            size[0] = wid;
            size[1] = (int) (wid / 3F);
        } else {
            size[0] = 1080;
            size[1] = 360;
        }
        return size;
    }

    /**
     * 选择性别对话框
     */
    private void showGenderDialog() {
        // A new dialog is built on every click and given the current gender. The two listener
        // objects receive this activity.
        genderDialog = ToastUtils.createGenderDialog(this, new MaleGenderClickListener(this),
                new FemaleGenderClickListener(this), gender);
        genderDialog.show();
    }

    /**
     * 选择地址对话框
     */
    private void showAddressDialog() {
        // Built once and reused. Its selection comes back through onAddressSelected.
        if (addressDialog == null) {
            addressDialog = new WheelDialogState(this);
            ((WheelDialogState) addressDialog).setOnAddressSelectedListener(this);
        }
        addressDialog.show();
    }

    @Override
    public void onAddressSelected(String address) {
        // Both the label and the field are updated. submitUserInfo sends the field.
        addressView.setText(address);
        this.address = address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the activity's window. The
        // references are then cleared.
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        if (genderDialog != null) {
            genderDialog.dismiss();
        }
        addressDialog = null;
        genderDialog = null;
        FileNameHelper.isStorageWritable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, which leaves the current images and flags as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 33:// 选择照片
                if (data != null) {
                    // Request 33 returns a content Uri, which is turned into a file path before
                    // cropping. If the path is null, an error is shown and the select-picture pref
                    // is cleared.
                    String path = PhotoPathResolver.resolvePath(this, data.getData());
                    if (path == null) {
                        ToastUtils.showErrorToast(this, R.string.select_picture_error_please_retry);
                        isSdkEnabled = false;
                        AppPrefs.getPrefs().setSelectPicError(false);
                        return;
                    }
                    if (isAvatarEdit) {// 裁剪头像
                        // The avatar is cropped to 640×640 into avatarCropPath. The banner is
                        // cropped to imageSize into bannerCropPath. Both crops return under
                        // request 35.
                        Uri uri = Uri.fromFile(new File(PhotoFilePaths.avatarCropPath));
                        cropPhoto(Uri.fromFile(new File(path)), uri, 640, 640, 35);
                    } else {
                        // 裁剪banner图
                        Uri uri = Uri.fromFile(new File(PhotoFilePaths.bannerCropPath));
                        cropPhoto(Uri.fromFile(new File(path)), uri, imageSize[0], imageSize[1], 35);
                    }
                }
                break;
            // Request 34 passes the returned Uri straight to the crop, with no path lookup.
            case 34:
                if (data != null) {
                    Uri uri = data.getData();
                    if (isAvatarEdit) {
                        cropPhoto(uri, Uri.fromFile(new File(PhotoFilePaths.avatarCropPath)), 640, 640, 35);
                    } else {
                        cropPhoto(uri, Uri.fromFile(new File(PhotoFilePaths.bannerCropPath)), imageSize[0],
                                imageSize[1], 35);
                    }
                }
                break;
            // Request 36 crops from the fixed camera output path, so the Intent data is not
            // needed.
            case 36:
                if (isAvatarEdit) {// 裁剪头像
                    cropPhoto(Uri.fromFile(new File(PhotoFilePaths.avatarCameraPath)),
                            Uri.fromFile(new File(PhotoFilePaths.avatarCropPath)), 640, 640, 35);
                } else {// 裁剪banner图
                    cropPhoto(Uri.fromFile(new File(PhotoFilePaths.bannerCameraPath)),
                            Uri.fromFile(new File(PhotoFilePaths.bannerCropPath)), imageSize[0], imageSize[1], 35);
                }
                break;
            // Request 35 is the crop result. The file at the crop path is shown and its changed
            // flag is set, which queues it for upload on save.
            case 35:
                if (isAvatarEdit) {
                    showAvatarImage(PhotoFilePaths.avatarCropPath);
                } else {
                    String uri = ImagePicker.pathToFileUri(PhotoFilePaths.bannerCropPath);
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);
                    // The corner radius is four times the avatar_img_round dimension.
                    int radiusPx = 4 * getResources().getDimensionPixelSize(R.dimen.avatar_img_round);
                    bitmap = BitmapUtils.toRoundedBitmap(bitmap, radiusPx);
                    bannerView.setImageBitmap(bitmap);
                    hasBgPictureChanged = true;
                }
                break;
            case 37:
                // Request 37 reads the path from the "extra_path" extra. Both targets ask for
                // 640×640 here, but cropPhoto still applies the 3:1 shape to a banner.
                String avatarUrl = data.getStringExtra("extra_path");
                Uri source = Uri.fromFile(new File(avatarUrl));
                if (isAvatarEdit) {
                    cropPhoto(source, Uri.fromFile(new File(PhotoFilePaths.avatarCropPath)), 640, 640, 35);
                } else {
                    cropPhoto(source, Uri.fromFile(new File(PhotoFilePaths.bannerCropPath)), 640, 640, 35);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The avatar crop is called without an aspect, while the banner crop fixes 3:1. Any exception
     * from the first attempt retries the same request through the library variant.
     */
    private void cropPhoto(Uri source, Uri result, int ow, int oh, int code) {
        try {
            if (isAvatarEdit) {
                ImagePicker.cropImage(this, source, result, ow, oh, code);
            } else {
                ImagePicker.cropImageWithAspect(this, source, result, ow, oh, cropAspectX, cropAspectY, code);
            }
        } catch (Exception e) {
            if (isAvatarEdit) {
                ImagePicker.cropImageWithLibrary(this, source, result, ow, oh, code);
            } else {
                ImagePicker.cropImageWithLibraryAspect(this, source, result, ow, oh, cropAspectX, cropAspectY, code);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.user_info_edit_avatar_layout:
            isAvatarEdit = true;
            // isAvatarEdit is stored before the dialog opens, so the later activity results know
            // which image they belong to.
            showAvatarOptions(isAvatarEdit);
            break;
        case R.id.user_info_edit_banner_layout:
            isAvatarEdit = false;
            showAvatarOptions(isAvatarEdit);
            break;
        case R.id.user_info_edit_gender_tv:// 性别
            showGenderDialog();
            break;
        case R.id.user_info_edit_address_tv:
            showAddressDialog();
            break;
        case R.id.user_info_edit_age_tv:
            // Only a ten-character date is parsed into the wheel. Anything else opens the wheel at
            // its current date.
            String ageString = ageView.getText().toString().trim();
            if (!TextFormatUtils.isEmptyOrNull(ageString) && ageString.length() == 10) {
                ageDialog.setDate(DateUtils.parseCalendar(ageString));
            }
            ageDialog.show();
            break;
        case R.id.user_invest_age_tv:
            showInvestAgeDialog();
            break;
        case R.id.user_educate_tv:
            showEducationDialog();
            break;
        case R.id.user_career_tv:
            showCareerDialog();
            break;
        case R.id.title_bar_right_tv:
            // Nothing loaded means nothing to save, so the screen closes without a request.
            if (!isUserLoaded) {
                finish();
                return;
            }
            // The trimmed text must be stored before validateNickname, which reads the field.
            nickname = nicknameEdit.getText().toString().trim();
            boolean isNicknameValid = validateNickname();
            if (isNicknameValid) {// 昵称验证通过
                signature = signatureEdit.getText().toString().trim();
                age = ageView.getText().toString().trim();
                stockAge = parseInvestAge();
                // A view still showing the loading text is sent as an empty value, not as that
                // text.
                String loading = getString(R.string.is_loading);
                String ed = educationView.getText().toString();
                if (!ed.equals(loading)) {
                    education = ed;
                } else {
                    education = "";
                }
                String pr = careerView.getText().toString();
                if (!pr.equals(loading)) {
                    profession = pr;
                } else {
                    profession = "";
                }
                submitDialog = ToastUtils.showLoadingDialog(this);
                ((LoadingDialog) submitDialog).setMessage(R.string.submit_loading);
                submitDialog.show();
                // The submit dialog stays open until any UI message arrives and handleUiMessage
                // closes it.
                sendEmptyBackgroundMessage(56);
            }
            break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
        // Runs on the background handler, so submitUserInfo's blocking requests stay off the UI
        // thread.
        case 56:
            submitUserInfo();
            break;
        }
    }

    protected UserDetail fetchUserInfo() throws RequestException {
        // Called by fetchData and depends on currentUser from loadUserInfo.
        return UserApi.getUserBasicInfo(currentUser.uid);
    }

    protected void onUserLoaded(UserDetail user) {
        if (!isResponseInvalid(user)) {
            isUserLoaded = true;
            showUserInfo(user.getUser());
        }
    }

    protected boolean isResponseInvalid(UserDetail user) {
        // A response is invalid when it is null, not OK, or has no user. Both isEmptyData and
        // onUserLoaded use this check.
        if (user == null || !user.isOk() || user.getUser() == null) {
            return true;
        }
        return false;
    }

    /**
     * 发起修改用户信息请求
     */
    private void submitUserInfo() {
        // Runs on the background thread. The avatar is uploaded first, then the banner, then the
        // text fields. A failed image upload posts 64 but does not stop the rest, so the UI may
        // receive 64 followed by 57, 58 or -1.
        if (hasPictureChanged) {
            try {
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("picture", PhotoFilePaths.avatarCropPath);
                UserApi.sendRequest(map);
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(64);
            }
        }

        if (hasBgPictureChanged) {
            try {
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("bg_picture", PhotoFilePaths.bannerCropPath);
                UserApi.sendRequest(map);
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(64);
            }
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // Gender goes in as an Integer. Unset fields stay null.
        map.put("nickname", nickname);
        map.put("address", address);
        map.put("gender", gender);
        map.put("signature", signature);
        map.put("age", age);
        map.put("stock_age", stockAge);
        map.put("education", education);
        map.put("profession", profession);
        try {
            MessageResponse msg = UserApi.postForResult(map);
            // 57 reports success. 58 carries the server's error text in obj. -1 reports a request
            // exception.
            if (msg.isOk()) {
                sendEmptyUiMessage(57);
            } else {
                Message message = Message.obtain();
                message.what = 58;
                message.obj = msg.getError();
                sendUiMessage(message);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        }
    }

    private void dismissSubmitDialog() {
        // Also calls hideLoadingDlg, which closes the base loading dialog and any upload progress
        // dialog.
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
        submitDialog = null;
        hideLoadingDlg();
    }

    @Override
    protected void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        // Every UI message, including the WeChat ones, first closes the submit and loading
        // dialogs.
        dismissSubmitDialog();
        switch (message.what) {
        case 57:
            // Other screens can listen for this local broadcast to learn the profile changed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cydavo.action.user_info_edit"));
            finish();
            break;
        case -1:
            ToastUtils.showNetworkError(this);
            break;
        case 58:
            ToastUtils.showToast(this, getString(R.string.submit_failed) + String.valueOf(message.obj));
            break;
        case 62:
            // Message 62 carries the WeChat avatar URL from onComplete in obj.
            downloadWechatAvatar((String) message.obj);
            break;
        case 63:
            ToastUtils.showToast(this, R.string.wechat_login_error_tips);
            break;
        case 60:
            hideLoadingDlg();
            ToastUtils.showToast(this, R.string.authorize_failed);
            break;
        case 61:
            hideLoadingDlg();
            ToastUtils.showToast(this, R.string.authorize_canceled);
            break;
        case 64:
            ToastUtils.showToast(this, R.string.upload_pic_failed);
            break;
        }
    }
    /******************************* 相关监听 ****************************/

    /**
     * 设置投资年限对话框回调
     */
    private void showInvestAgeDialog() {
        if (investAgeDialog == null) {
            // Builds 21 labels: index 0 is the under-one-year label, 1 to 19 read "i年", and index
            // 20 is the twenty-years-or-more label. This matches the values parseInvestAge
            // understands.
            String[] ageItems = new String[21];
            for (int i = 0; i < ageItems.length; i++) {
                if (i == 0) {
                    ageItems[i] = lessThanOneYear;
                } else if (i == 20) {
                    ageItems[i] = twentyYearsOrMore;
                } else {
                    ageItems[i] = i + "年";
                }
            }
            investAgeDialog = new ChoiceDialog(this, ageItems);
            investAgeDialog.setTitleText("选择" + getString(R.string.invest_age));
            investAgeDialog.setOnItemClickListener(new UserInfoEditFirstFieldCallback(this));
        }
        investAgeDialog.show();
    }

    /**
     * 设置从业情况对话框回调
     */
    private void showCareerDialog() {
        if (careerDialog == null) {
            // The career list comes from a string-array resource. The dialog is built once and
            // reused, like the other choice dialogs.
            careerDialog = new ChoiceDialog(this, getResources().getStringArray(R.array.careers));
            careerDialog.setTitleText("选择" + getString(R.string.career));
            careerDialog.setOnItemClickListener(new UserInfoEditSecondFieldCallback(this));
        }
        careerDialog.show();
    }

    /**
     * 学历设置对话框回调
     */
    private void showEducationDialog() {
        if (educationDialog == null) {
            educationDialog = new ChoiceDialog(this, getResources().getStringArray(R.array.education_backgroud));
            educationDialog.setTitleText("选择" + getString(R.string.education));
            educationDialog.setOnItemClickListener(new UserInfoEditThirdFieldCallback(this));
        }
        educationDialog.show();
    }

    private void showAvatarOptions(boolean isAvatarEdit) {
        // The avatar list adds a third item for importing the WeChat avatar, which the banner list
        // does not have. The listener gets the flag and the dialog, so it can tell the two lists
        // apart.
        ListDialog dialog = new ListDialog(this);
        if (isAvatarEdit) {
            dialog.setTitle(R.string.add_avatar);
            dialog.setItems(new String[] { "选择本地照片", "拍照", "导入微信头像" });
        } else {
            dialog.setTitle(R.string.add_user_banner);
            dialog.setItems(new String[] { "选择本地照片", "拍照" });
        }

        dialog.setOnItemClickListener(new AvatarSourceItemClickListener(this, isAvatarEdit, dialog));
        dialog.show();
    };

    /**
     * These listeners are created with the activity, before onCreate, so bindTitleBar can attach
     * them.
     */
    private DateWheelDialog.OnDateSetListener ageSelectListener = new DatePickedListener(this);

    private TextWatcher nicknameWatcher = new NicknameWatcher(this);

    void showUploadProgress(int words) {
        // Each call replaces the previous dialog reference. A failure to show it is logged rather
        // than thrown.
        loadingDialog = new LoadingDialog(this, true, true);
        loadingDialog.setMessage(words);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoadingDlg() {
        // Dismiss errors are logged. The reference is cleared either way, so a second call does
        // nothing.
        super.hideLoadingDlg();
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Posts 61, which shows the authorization-cancelled toast.
        sendEmptyUiMessage(61);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // From WeChat, a result with a headimgurl posts 62 carrying that URL. Any other outcome,
        // including other platforms, posts 60, which shows the authorization-failed toast.
        Message msg = Message.obtain();
        msg.what = 60;
        if (Wechat.NAME.equals(platform.getName())) {
            boolean isAvatarAuthorized = false;
            if (res != null) {
                JSONObject json = new JSONObject(res);
                if (json.has("headimgurl")) {
                    try {
                        String avatarUrl = json.getString("headimgurl");
                        sendUiMessage(62, avatarUrl);
                        isAvatarAuthorized = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isAvatarAuthorized) {
                sendUiMessage(msg);
            }
        } else {
            sendUiMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (platform != null) {
            // For WeChat with action 8 and no error message, the toast is shown here directly. If
            // showing it throws, message 63 shows it from the UI handler instead. Any other error
            // posts 60. A non-null platform has its account removed either way.
            if (action == 8 && Wechat.NAME.equals(platform.getName()) && throwable.getMessage() == null) {
                hideLoadingDlg();
                try {
                    ToastUtils.showToast(this, R.string.wechat_login_error_tips);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(63);
                }
                platform.removeAccount();
                return;
            }
            platform.removeAccount();
        }
        sendEmptyUiMessage(60);
    }

    private void downloadWechatAvatar(String url) {
        // The URL is extended with the application's avatar parameters before the cache path is
        // derived from it, so both use the same final URL.
        url += ShApplication.getAvatarUrlParams();
        avatarCachePath = AppUtils.getImageCachePath(this, url);
        ImageLoaderUtils.displayImage(avatarView, url, displayOptions, new AvatarLoadListener2(this));
    }

    void showAvatarImage(String path) {
        // Loads the file synchronously, rounds its corners with the same radius as the banner, and
        // sets hasPictureChanged so the next save uploads the avatar.
        String uri = ImagePicker.pathToFileUri(path);
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);
        int radiusPx = 4 * getResources().getDimensionPixelSize(R.dimen.avatar_img_round);
        bitmap = BitmapUtils.toRoundedBitmap(bitmap, radiusPx);
        avatarView.setImageBitmap(bitmap);
        hasPictureChanged = true;
    }

    private boolean validateNickname() {
        // The pattern matches one allowed character at a time, so finding nickname.length()
        // matches proves that every character is allowed. For "ab_c", the length is 4, find
        // succeeds for a, b and c, then fails, so the nickname is rejected. An empty nickname gets
        // its own message and returns false.
        if (TextFormatUtils.isEmptyOrNull(nickname)) {
            ToastUtils.showToast(this, R.string.nickname_can_not_be_null);
        } else {
            Pattern pattern = Pattern.compile(nicknamePattern);
            Matcher matcher = pattern.matcher(nickname);
            int count = 0;
            while (count < nickname.length()) {
                if (!matcher.find()) {
                    ToastUtils.showToast(this, R.string.nickname_standard);
                    return false;
                }
                count++;
            }
            return true;
        }
        return false;
    }

}
