/*
 * Stand-in for the sign-in and share SDK's platform (cn.sharesdk.framework.Platform). There is no
 * outside service: showUser signs in with the device's own account for this platform (made on the
 * first sign-in and kept in PlatformDb until removeAccount) and hands its profile to the listener;
 * share hands the filled ShareParams on and reports it done. Callbacks come on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final String name;
    private final String label;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String label) {
        this.name = name;
        this.label = label;
        this.db = new PlatformDb(context.getApplicationContext(), name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** there is no outside client to sign in through: the sign-in is the same either way */
    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** signs in when there is no account yet, then reports the account's profile */
    public void showUser(String account) {
        if (!db.isValid()) {
            // Makes a random local account; the real SDK signs in through the platform, which
            // supplies the user id.
            db.authorize(label);
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", db.getUserId());
        user.put("nickname", db.getUserName());
        complete(ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        if (isEmpty(params.text) && isEmpty(params.title) && isEmpty(params.imagePath)
                && isEmpty(params.url)) {
            error(ACTION_SHARE, new Throwable("分享内容为空"));
            return;
        }
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** the share parameters of this platform's own kind */
    public abstract ShareParams newShareParams();

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    private void error(final int action, final Throwable t) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, t);
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String imagePath;
        public String imageUrl;
        public String url;
        public String site;
        public String siteUrl;
        public int shareType;
    }
}
