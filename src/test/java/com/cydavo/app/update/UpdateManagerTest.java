/*
 * Tests the app update path in two parts. The first calls UpdateManager's version check against
 * responses from apidata/base. It then points the returned VersionInfo at a local JDK HttpServer
 * that serves 20000 seeded random bytes and binds the real DownloadService through Robolectric's
 * bind shadow. Finally it compares the file at manager.apkPath byte for byte with what was served.
 * The second part builds HomeTabActivity twice: confirming the first update dialog shows the
 * download progress bar and leaves the skipped version at 0, and cancelling the second stores 210
 * as the version not to offer.
 */
package com.cydavo.app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cydavo.R;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.views.UpdateDialog;
import com.cydavo.common.download.DownloadService;
import com.cydavo.testutil.ApiServerRule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/**
 * The update job: the version check against the API stand-in, then the download of the new
 * package through the download service into the app's download folder; the main screen's dialog
 * downloads on "立即更新" and skips the version on "以后再说".
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/base");

    /**
     * Only the first test starts this server; it is kept in a field so tearDown can stop it even
     * when an assertion fails midway.
     */
    private HttpServer files;

    @After
    public void tearDown() {
        if (files != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
            files.stop(0);
        }
    }

    @Test
    public void checksTheVersionThenDownloadsThePackage() throws Exception {
        UpdateManager manager = UpdateManager.getInstance();

        VersionInfo info = manager.checkVersion();

        assertTrue(info.getState());
        assertEquals(210, info.getVersionCode());
        assertEquals("2.1.0", info.getVersionName());
        // The check records the offered version code in the app prefs as well as in the returned
        // object.
        assertEquals(210, AppPrefs.getPrefs().getNewVersionCode());

        final byte[] apk = new byte[20000];
        // A fixed seed gives the same bytes on every run, so a failure reproduces.
        new Random(3).nextBytes(apk);
        // Port 0 lets the system pick a free port; the real port is read back when the download
        // URL is built.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", ex -> {
            // Giving the exact length sends the body with a fixed length rather than chunked,
            // 20000 bytes here.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        info.setVersionUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk");
        // The app binds the download service; here the bind hands over the real service's binder.
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        manager.startDownload(activity);
        // the download starts two seconds after the service is bound
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ApiServerRule.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));

        // Byte equality shows the service wrote the whole body to the path UpdateManager chose,
        // not just that the completion toast appeared.
        assertArrayEquals(apk, Files.readAllBytes(new File(manager.apkPath).toPath()));
    }

    @Test
    public void theMainScreensDialogDownloadsOnUpdateNowAndSkipsTheVersionOnLater() {
        Robolectric.buildActivity(HomeTabActivity.class).setup();
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pb_update_download) != null);
        // Confirming starts the download without touching the skipped-version pref, which stays 0
        // until the second dialog is cancelled.
        assertEquals(0, AppPrefs.getPrefs().getVersionCodeNot2Update());

        Robolectric.buildActivity(HomeTabActivity.class).setup();
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_cancel_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_cancel_tv).performClick();
        assertEquals(210, AppPrefs.getPrefs().getVersionCodeNot2Update());
    }
}
