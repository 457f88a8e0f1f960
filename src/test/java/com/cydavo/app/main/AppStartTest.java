/*
 * Drives the app's start in Robolectric. The first test follows a first splash until its guide
 * shows, then taps the guide's button, which must start HomeTabActivity and finish the splash; the
 * home screen's pager is then checked for its pages and for tab switching. The second test
 * prepares storage, the image loader's disk cache and a LaunchResponse kept under the "launch_ad"
 * key, then cuts the network. It then checks that a tap on the splash's ad image starts
 * AdWebActivity. Each test gets its own ApiServerRule built on apidata/main.
 */
package com.cydavo.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.api.model.LaunchResponse;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.setting.AdWebActivity;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.testutil.ApiServerRule;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * The start: ShApplication, then SplashActivity with its guide pages on a first launch, then the main
 * tab screen. Prints where it got to ("started: …"), so it is also the README's start command.
 * A kept launch ad, its picture in the image loader's cache, shows on a splash without network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * JUnit needs rule fields to be public; a new rule is built for each test.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/main");

    @Test
    public void splashLeadsThroughTheGuideToTheMainTabs() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + splash.getClass().getSimpleName());
        final View guide = splash.findViewById(R.id.guide_v);
        // The guide turns visible only after the splash has done its own work, so the test polls
        // for it instead of asserting at once.
        ApiServerRule.waitFor(() -> guide.getVisibility() == View.VISIBLE);
        System.out.println("showing: the guide pages");

        splash.findViewById(R.id.experience_immediately_tv).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        // Waiting on it covers a start that happens after the click has returned.
        ApiServerRule.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Only the target class is compared; extras in the intent are not checked here.
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home screen is built from the intent the splash sent, so any extras it carries reach
        // HomeTabActivity as in a real start.
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, next).setup();
        System.out.println("started: " + home.get().getClass().getSimpleName());
        SwipeViewPager pager = (SwipeViewPager) home.get().findViewById(R.id.main_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // The information tab is the second page, so this click alone must move the pager from 0
        // to 1.
        home.get().findViewById(R.id.main_tab_information).performClick();
        assertEquals(1, pager.getCurrentItem());
        System.out.println("showing: the main tabs, at tab " + pager.getCurrentItem());
    }

    @Test
    public void aKeptLaunchAdShowsWithoutNetworkAndATapOpensIt() throws Exception {
        // Storage mounted (where AppConfig read it) and writable, so the image loader caches there.
        Application app = RuntimeEnvironment.getApplication();
        // Points external storage at AppConfig.storageDir, marks it mounted and grants write
        // permission before the SDKs start. That way the image loader set up by initSdks has a
        // writable disk cache.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.storageDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ImageLoader is a singleton that can carry over from an earlier test; destroying it first
        // lets initSdks configure it again with the storage just set.
        ImageLoader.getInstance().destroy();
        AppInitializer.initSdks(app);
        String img = "http://127.0.0.1/ad/launch.png";
        // The app logo is saved under the same URL the kept ad names in img_url, so the splash can
        // find the ad's picture in the cache.
        ImageLoader.getInstance().getDiskCache().save(img, BitmapFactory.decodeResource(app.getResources(), R.drawable.app_logo));
        LaunchResponse kept = new LaunchResponse();
        // setLaunch takes the ads as a JSON array string: one ad with the cached image URL, a
        // target page and a valid_timestamp.
        kept.setLaunch("[{\"img_url\":\"" + img + "\",\"ad_url\":\"http://127.0.0.1/ad\",\"valid_timestamp\":4102444800}]");
        CacheManager.saveObject(app, kept, "launch_ad", true);
        // A null active network makes the device look offline, so only the kept ad and the cached
        // image can feed the splash.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splsh_ad_iv).performClick();
        ScreenTests.started(splash, AdWebActivity.class);
    }
}
