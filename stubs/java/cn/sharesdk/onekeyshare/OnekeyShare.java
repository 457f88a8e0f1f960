/*
 * Stand-in for the sign-in and share SDK's share panel (cn.sharesdk.onekeyshare.OnekeyShare).
 * show() lists the platforms and the extra entries in a dialog; picking a platform fills that
 * platform's ShareParams from what was set, lets the ShareContentCustomizeCallback change them and
 * shares through the platform.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private static final String[][] PLATFORMS = {
            {Wechat.NAME, "微信好友"}, {WechatMoments.NAME, "微信朋友圈"},
            {QQ.NAME, "QQ"}, {QZone.NAME, "QQ空间"}, {SinaWeibo.NAME, "新浪微博"},
    };

    private final Platform.ShareParams values = new Platform.ShareParams();
    private final List<CustomerLogo> logos = new ArrayList<CustomerLogo>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        values.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        values.titleUrl = titleUrl;
    }

    public void setText(String text) {
        values.text = text;
    }

    public void setImagePath(String imagePath) {
        values.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        values.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        values.url = url;
    }

    public void setSite(String site) {
        values.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        values.siteUrl = siteUrl;
    }

    /** there is no edit page to skip: the panel always shares directly */
    public void setSilent(boolean silent) {
    }

    public void setCustomerLogo(CustomerLogo logo) {
        logos.add(logo);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * This stub shows a plain AlertDialog list, while the real panel is a grid of platform icons.
     * The five platforms here are fixed rather than taken from the SDK's configured platform list.
     */
    public void show(final Context context) {
        final int count = PLATFORMS.length + logos.size();
        String[] items = new String[count];
        for (int i = 0; i < PLATFORMS.length; i++) {
            items[i] = PLATFORMS[i][1];
        }
        for (int i = 0; i < logos.size(); i++) {
            items[PLATFORMS.length + i] = logos.get(i).label;
        }
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which < PLATFORMS.length) {
                    share(context, PLATFORMS[which][0]);
                } else {
                    CustomerLogo logo = logos.get(which - PLATFORMS.length);
                    ImageView view = new ImageView(context);
                    view.setImageResource(logo.iconResId);
                    logo.listener.onClick(view);
                }
            }
        }).show();
    }

    private void share(Context context, String platformName) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        Platform.ShareParams params = platform.newShareParams();
        params.title = values.title;
        params.titleUrl = values.titleUrl;
        params.text = values.text;
        params.imagePath = values.imagePath;
        params.imageUrl = values.imageUrl;
        params.url = values.url;
        params.site = values.site;
        params.siteUrl = values.siteUrl;
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
