/*
 * Tests the interstitial round's order of steps, the audio broadcast receiver, bitmap
 * down-scaling, the image loader under quick repeated requests, and ImageLoadTask's guard against
 * stale images. ScriptedHelper extends InterstitialHelperBase with a fixed state and show result.
 * It writes "show" and "action" to one list, so each test reads the order of calls from that list.
 */
package com.mivorio.dev623845.app681463;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    /** A helper whose state and show result the test sets; it logs what happens in order. */
    static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * Shared by showNow and the action, so the order of its entries is the order in which the
         * base class ran them.
         */
        final List<String> log;
        final int state;
        final boolean shows;

        ScriptedHelper(int state, boolean shows, List<String> log) {
            this.state = state;
            this.shows = shows;
            this.log = log;
        }

        @Override protected int getState() { return state; }
        /**
         * Returns the scripted result; the log entry shows whether the ad was tried before or
         * after the action.
         */
        @Override protected boolean showNow() { log.add("show"); return shows; }
        @Override protected void load() {}
        @Override protected boolean isReady() { return shows; }
        @Override protected boolean canShow() { return shows; }
        @Override protected boolean showAd(Activity a) { return shows; }

        /**
         * Starts one round and returns the log, so a test can compare the whole order in one
         * assertion.
         */
        List<String> run() {
            runAfterAd(new Runnable() {
                @Override public void run() { log.add("action"); }
            });
            return log;
        }
    }

    private static List<String> afterAd(int state, boolean shows) {
        return new ScriptedHelper(state, shows, new ArrayList<String>()).run();
    }

    @Test
    public void runAfterAdRunsTheActionWhenItsStateSays() {
        // With no ad available the action still runs, after the show attempt.
        assertEquals(List.of("show", "action"), afterAd(AdConfig.STATE_UNAVAILABLE, false));
        // RUN_BEFORE_AD runs the action first, then tries the ad.
        assertEquals(List.of("action", "show"), afterAd(AdConfig.RUN_BEFORE_AD, true));
        assertEquals(List.of("show", "action"), afterAd(AdConfig.RUN_AFTER_SHOW, true));

        // RUN_ON_CLOSE holds the action until the ad closes: a failure alone does not release it.
        ScriptedHelper onClose = new ScriptedHelper(AdConfig.RUN_ON_CLOSE, true, new ArrayList<String>());
        assertEquals(List.of("show"), onClose.run());
        onClose.onAdFailed();
        assertEquals(List.of("show"), onClose.log);
        onClose.onAdClosed();
        assertEquals(List.of("show", "action"), onClose.log);

        // RUN_ON_CLOSE_OR_FAIL releases the action on the failure, and the later close does not
        // run it again, so the log holds one action.
        ScriptedHelper onFail = new ScriptedHelper(AdConfig.RUN_ON_CLOSE_OR_FAIL, true, new ArrayList<String>());
        onFail.run();
        onFail.onAdFailed();
        onFail.onAdClosed();
        assertEquals(List.of("show", "action"), onFail.log);
    }

    @Test
    public void pausedAudioBroadcastRecordsTheItemOnlyWhileAudioIsAvailable() {
        // A screen is set up first, so that the static broadcast manager and the receiver used
        // below exist.
        Robolectric.buildActivity(Gallery107138.class).setup();
        AudioItem before = new AudioItem();
        InterstitialHelperBase.currentAudio = before;
        InterstitialHelperBase.audioAvailable = true;

        // The hidden action and extra names are kept as written: one "" key carries the state.
        InterstitialHelperBase.localBroadcastManager.sendBroadcast(new Intent("").putExtra("", "Playing"));
        // A Playing state leaves both fields as they were.
        assertSame(before, InterstitialHelperBase.currentAudio);
        assertTrue(InterstitialHelperBase.audioAvailable);

        InterstitialHelperBase.localBroadcastManager.sendBroadcast(new Intent("").putExtra("", "Paused"));
        // Paused clears the current item and marks audio as unavailable.
        assertNull(InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.audioAvailable);
    }

    @Test
    public void decodeScalesTheImageDownToFitTheLimits() throws Exception {
        // Limits of 0 mean no limit, so the photo decodes at its full 480x640.
        Bitmap whole = BitmapDecoder.decode(AppScreens.app().getAssets().open("Gallery107138/gallery_0/photo_1.jpg"), 0, 0);
        // With a 200x200 limit, sample 2 gives 240x320, and 320 > 200; sample 4 gives 120x160,
        // which fits, so 4 is used.
        Bitmap fitted = BitmapDecoder.decode(AppScreens.app().getAssets().open("Gallery107138/gallery_0/photo_1.jpg"), 200, 200);

        assertEquals(480, whole.getWidth());
        assertEquals(640, whole.getHeight());
        assertEquals(120, fitted.getWidth());
        assertEquals(160, fitted.getHeight());
    }

    @Test
    public void everyImageArrivesWhenItIsAskedForAsTheLoaderThreadFinishes() throws Exception {
        // Each thumbnail is asked for as soon as the one before it lands, while the loader thread
        // that brought it may still be ending.
        for (int round = 0; round < 60; round++) {
            // Each round uses a new loader, so the first load of each path finds no cached image
            // and returns null, as the assertion expects.
            ImageLoader loader = ImageLoader.create(AppScreens.app());
            for (int i = 1; i <= 3; i++) {
                String path = "Gallery107138/gallery_0/thumb_" + i + ".jpg";
                ImageView view = new ImageView(AppScreens.app());
                view.setTag(path);
                assertNull(loader.load(path, new ImageLoadTask(view, path)));
                // Waiting here before the next request means each new request can arrive while the
                // previous loader thread is still ending.
                AppScreens.awaitImages(view);
            }
        }
    }

    @Test
    public void aLateImageIsNotSetOnAViewThatShowsAnotherPathNow() {
        ImageView view = new ImageView(AppScreens.app());
        BitmapDrawable image = new BitmapDrawable(AppScreens.app().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        // The tag names the path the view shows now; a callback that carries another path must
        // leave the view untouched.
        view.setTag("b.jpg");
        new ImageLoadTask(view, "a.jpg").onLoaded(image);
        assertNull(view.getDrawable());
        new ImageLoadTask(view, "b.jpg").onLoaded(image);
        assertSame(image, view.getDrawable());
    }
}
