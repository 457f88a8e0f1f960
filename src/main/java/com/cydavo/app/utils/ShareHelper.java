package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Collects what a screen shares and shows the share panel for it; the panel's extra ("more")
 * entry hands text and picture to the system's share chooser.
 */
public class ShareHelper {

    /** Share type of a text without a link, e.g. the invitation text. */
    private static final int TYPE_TEXT = 3;

    private final Activity activity;
    private String title;
    private String subTitle;
    private String text;
    private String imagePath;
    private String url;
    /**
     * shareType starts at 0, so a set url is shared unless TYPE_TEXT is chosen.
     */
    private int shareType;
    private CustomerLogo customerLogo;
    private ShareContentCustomizeCallback callback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * setContent and setShareText set the same field as setText; the last call wins.
     */
    public void setContent(String content) {
        this.text = content;
    }

    public void setShareText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String url) {
        this.url = url;
    }

    /**
     * setType, setShareType and setChannel all set shareType; the last call wins.
     */
    public void setType(int type) {
        this.shareType = type;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    public void setChannel(int type) {
        this.shareType = type;
    }

    public void setCustomerLogo(CustomerLogo logo) {
        this.customerLogo = logo;
    }

    public void setCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    /** Makes sure the share SDK is set up before sharing. */
    public void prepare() {
        ShareSDK.initSDK(activity);
    }

    /** Shows the share panel with what was set. */
    public void share() {
        // Called before every panel, so share() works even when prepare() was never called.
        prepare();
        OnekeyShare panel = new OnekeyShare();
        panel.setTitle(title);
        panel.setText(text);
        // The subtitle is shown as the site name.
        panel.setSite(subTitle);
        // A text-only share leaves the url off even when one is set. Without a url, no link is
        // shared.
        if (shareType != TYPE_TEXT && url != null) {
            panel.setTitleUrl(url);
            panel.setUrl(url);
            panel.setSiteUrl(url);
        }
        // Null fields are not passed on, so the panel keeps its own defaults for them.
        if (imagePath != null) {
            panel.setImagePath(imagePath);
        }
        if (customerLogo != null) {
            panel.setCustomerLogo(customerLogo);
        }
        if (callback != null) {
            panel.setShareContentCustomizeCallback(callback);
        }
        panel.show(activity);
    }

    public void show() {
        share();
    }

    /**
     * Hands the title, text and picture (a file path, or null) to the system's share chooser.
     */
    public void share(String title, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A path to a missing file falls back to a plain text share rather than an empty
        // attachment.
        if (imagePath != null && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        // The title also heads the chooser.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares at once through the system chooser. Nothing is stored for share().
     */
    public void setShareContent(String title, String text, String imagePath) {
        share(title, text, imagePath);
    }
}
