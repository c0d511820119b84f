/*
 * Robolectric tests that start pass2048 from the manifest's launcher intent, then check the views
 * it builds, what its static ad and share hooks do, and how the banner follows the activity's
 * life. launch() fills controller, frame and banner before every test. The interstitial lives in a
 * static field that tests read or replace by reflection. After a static hook, tests idle the main
 * Looper so that any work it posted has run before the asserts. Two shadows stand in for SDK ad
 * classes only in the tests whose @Config names them.
 */
package com.jw.pass2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
public class pass2048Test {
    /**
     * Set afresh by launch() before each test; frame is the activity's root content view and
     * banner sits inside it.
     */
    private ActivityController<pass2048> controller;
    private ViewGroup frame;
    private AdView banner;

    /** Starts the app as a user does, from the manifest's launcher intent. */
    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher points at any other activity, so the tests cover the
        // real entry point.
        assertEquals(pass2048.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(pass2048.class, intent).setup();
        frame = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The banner is the first child of the frame's second child, a container added after the
        // game view at index 0.
        banner = (AdView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
    }

    /**
     * The field is static, so callers pass null as the instance to get and set.
     */
    private static Field interstitialField() throws Exception {
        Field field = pass2048.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return field;
    }

    /** Puts an interstitial with the same unit and no request yet in the activity's place. */
    private InterstitialAd freshInterstitial() throws Exception {
        InterstitialAd fresh = new InterstitialAd(controller.get());
        // Reuses the activity's unit id so that the new object differs only in having made no
        // request.
        fresh.setAdUnitId(((InterstitialAd) interstitialField().get(null)).getAdUnitId());
        interstitialField().set(null, fresh);
        // Since the new object starts idle, a later isLoading() of true shows that the hook under
        // test asked for a load.
        assertFalse(fresh.isLoading());
        return fresh;
    }

    @Test
    public void launchShowsGameViewBannerAndLoadingInterstitial() throws Exception {
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Either of two unit ids is accepted.
        assertTrue(banner.getAdUnitId().matches(".*/(2222222222|3333333333)"));
        // Once loading, the SDK reports a smart banner by the size that it picked, marked "_as".
        assertTrue(banner.getAdSize().toString().endsWith("_as"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        Point size = new Point();
        controller.get().getWindowManager().getDefaultDisplay().getSize(size);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Full display width in pixels, pinned to the bottom edge by the rule checked next.
        assertEquals(size.x, params.width);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        InterstitialAd interstitial = (InterstitialAd) interstitialField().get(null);
        assertTrue(interstitial.getAdUnitId().matches(".*/(0000000000|1111111111)"));
        assertTrue(interstitial.isLoading());
    }

    @Test
    public void hideAdThenShowAdToggleTheBannerOnce() {
        // Each hook is called twice to check that a repeat does not flip the state back; one idle
        // runs both.
        pass2048.hideAd();
        pass2048.hideAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isEnabled());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        pass2048.showAd();
        pass2048.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isEnabled());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void loadAdAndShowFAdmobRequestAnInterstitial() throws Exception {
        // Each hook gets its own new interstitial, so the second check cannot pass on the first
        // hook's load.
        InterstitialAd preloaded = freshInterstitial();
        pass2048.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preloaded.isLoading());
        InterstitialAd shown = freshInterstitial();
        pass2048.showFAdmob();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isLoading());
    }

    /** An interstitial whose ad has filled; as in the SDK, a new load drops the filled ad. */
    @Implements(className = "com.google.android.gms.ads.InterstitialAd", isInAndroidSdk = false)
    public static class FilledInterstitial {
        /**
         * Starts filled, so isLoaded() is true until something calls loadAd.
         */
        boolean loaded = true;
        final List<String> calls = new ArrayList<>();

        @Implementation
        public boolean isLoaded() {
            return loaded;
        }

        @Implementation
        public void loadAd(AdRequest request) {
            // If showFAdmob loaded before showing, calls would read load then "not loaded" rather
            // than show.
            loaded = false;
            calls.add("load");
        }

        @Implementation
        public void show() {
            calls.add(loaded ? "show" : "not loaded");
        }
    }

    @Test
    @Config(shadows = FilledInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void showFAdmobShowsTheFilledInterstitial() throws Exception {
        FilledInterstitial filled = Shadow.extract(interstitialField().get(null));
        // Launch already ran loadAd through this shadow, which cleared loaded and logged a load,
        // so both are reset first.
        filled.loaded = true;
        filled.calls.clear();
        pass2048.showFAdmob();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one show and no load proves a filled ad is shown as it is.
        assertEquals(List.of("show"), filled.calls);
    }

    @Test
    public void postFBStartsAPlainTextShareChooser() {
        pass2048.PostFB("2048!", "I scored 2048", "pic.png");
        // Gives the chooser intent the activity started; the picture argument is not checked.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Use this for sharing", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("2048!", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I scored 2048", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Records the life calls that reach the banner; with no ad filled, the SDK shows none. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView", isInAndroidSdk = false)
    public static class RecordingAdView extends ShadowViewGroup {
        /**
         * Filled during launch too, so the test clears it before driving the life cycle.
         */
        final List<String> calls = new ArrayList<>();

        @Implementation
        public void pause() {
            calls.add("pause");
        }

        @Implementation
        public void resume() {
            calls.add("resume");
        }

        @Implementation
        public void destroy() {
            calls.add("destroy");
        }
    }

    @Test
    @Config(shadows = RecordingAdView.class, instrumentedPackages = "com.google.android.gms.ads")
    public void bannerFollowsTheActivityLife() {
        RecordingAdView recorded = Shadow.extract(banner);
        recorded.calls.clear();
        // Stop has no hook in the shadow, so the expected list holds two pauses, one resume and
        // one destroy.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "destroy"), recorded.calls);
    }
}
