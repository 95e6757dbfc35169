/*
 * Drives the app under Robolectric from its launcher intent through gender choice (StartActivity),
 * scanner (MainActivity) and result (SecondActivity), checking drawables, popups, dialogs,
 * vibration, player state and started intents. The helpers send real touches through the window's
 * decor view. Time moves only through advance, which steps the main looper. Each scanner test goes
 * through openScanner, which picks male, taps next and builds MainActivity from the intent
 * StartActivity started. Every test relies on the scanning sound being registered with
 * ShadowMediaPlayer first, which the @Before method does.
 */
package com.lanmelix.weight.machine.prank.free.fun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Runs each of the app's jobs from its launcher, by taps and touches. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Media info and exceptions are registered under this key, so they reach only a player whose
     * source equals it.
     */
    private final DataSource scanSound = DataSource.toDataSource("android.resource://" + app.getPackageName()
            + "/" + R.raw.scanning);

    /** MediaPlayer.create needs the host to decode the scanning sound: 4 s, longer than the scan. */
    @Before
    public void registerScanSound() {
        // The second argument is the preparation delay; 0 lets the player be prepared at once, so
        // it can start on the first touch.
        ShadowMediaPlayer.addMediaInfo(scanSound, new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @Test
    public void startOpensGenderChoiceWithNextInert() throws Exception {
        StartActivity start = launch();
        // Tests the fullscreen bit alone, ignoring any other window flags.
        assertTrue((start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, start.findViewById(R.id.select).getVisibility());
        assertShows(start, R.id.male_pic, R.drawable.male);
        assertShows(start, R.id.female_pic, R.drawable.female);
        // No gender is picked yet, so this tap must start nothing.
        tap(start, R.id.next_button);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void pickingGenderSwapsImagesAndNextOpensScanner() throws Exception {
        StartActivity start = launch();
        tap(start, R.id.female_pic);
        assertShows(start, R.id.male_pic, R.drawable.male);
        assertShows(start, R.id.female_pic, R.drawable.female2);
        // Picking the other gender puts back the first one's plain image, so only one image is
        // marked at a time.
        tap(start, R.id.male_pic);
        assertShows(start, R.id.male_pic, R.drawable.male2);
        assertShows(start, R.id.female_pic, R.drawable.female);
        tap(start, R.id.next_button);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // StartActivity stays unfinished under the scanner, so back returns to it.
        assertFalse(start.isFinishing());
    }

    @Test
    public void howToUsePopupBlocksScannerUntilDismissed() throws Exception {
        MainActivity main = openScanner().get();
        tap(main, R.id.info);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("How to Use", ((TextView) content.findViewById(R.id.pop_up_gun)).getText().toString());
        String text = ((TextView) content.findViewById(R.id.scroll_text)).getText().toString();
        assertTrue(text, text.startsWith("1. Pick your gender") && text.endsWith("shows on its own screen.\n"));
        // While the popup shows, a touch on the scanner is not consumed and the box stays blue.
        assertFalse(touch(main, R.id.scanner, MotionEvent.ACTION_DOWN));
        assertShows(main, R.id.scanner, R.drawable.box_blue);
        tap(main, R.id.info);
        // A second info tap while the popup is open must not open another one.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());

        content.findViewById(R.id.dismiss).performClick();
        assertFalse(popup.isShowing());
        assertTrue(touch(main, R.id.scanner, MotionEvent.ACTION_DOWN));
        assertShows(main, R.id.scanner, R.drawable.box_green);
        tap(main, R.id.info);
        // Once dismissed, info opens a fresh popup rather than reshowing the old one.
        assertNotSame(popup, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void scanHeldToTheEndOpensResult() throws Exception {
        MainActivity main = openScanner().get();
        touch(main, R.id.scanner, MotionEvent.ACTION_DOWN);
        assertShows(main, R.id.scanner, R.drawable.box_green);
        assertShows(main, R.id.print_icon, R.drawable.red_thumb);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound(main)).getState());
        advance(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.seekbarImg1).getVisibility());
        // At 300 ms the bar is showing but has not yet reached its last image.
        assertNotEquals(R.drawable.ray_14, shown(main, R.id.seekbarImg1));
        advance(1500);
        assertShows(main, R.id.seekbarImg1, R.drawable.ray_14);

        // At 3800 ms the scan has ended. STOPPED, rather than PLAYBACK_COMPLETED, shows that the
        // activity stopped the 4000 ms clip itself.
        advance(2000);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(sound(main)).getState());
        assertShows(main, R.id.scanner, R.drawable.box_blue);
        assertEquals(100, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Calculating ...", shadowOf(dialog).getMessage().toString());
        Intent result = awaitNextActivity(main);
        assertEquals(SecondActivity.class.getName(), result.getComponent().getClassName());
        // The dialog is gone by the time the result screen is started.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanWhoseSoundFailsToLoadStillOpensResult() throws Exception {
        // Registered before openScanner, so the activity's player hits it; the scan must then run
        // on the clock alone.
        ShadowMediaPlayer.addException(scanSound, new IOException("unreadable"));
        MainActivity main = openScanner().get();
        touch(main, R.id.scanner, MotionEvent.ACTION_DOWN);
        // 3800 ms is the point by which the full scan in the previous test had ended.
        advance(3800);
        assertNotNull(awaitNextActivity(main));
        touch(main, R.id.scanner, MotionEvent.ACTION_UP); // the lift finds no player to stop
    }

    @Test
    public void scanCutShortShowsRedAndNoResult() throws Exception {
        MainActivity main = openScanner().get();
        touch(main, R.id.scanner, MotionEvent.ACTION_DOWN);
        advance(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.seekbarImg1).getVisibility());
        // Lifting at 500 ms cuts the scan short.
        touch(main, R.id.scanner, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(sound(main)).getState());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.seekbarImg1).getVisibility());
        assertShows(main, R.id.scanner, R.drawable.box_red);
        assertShows(main, R.id.print_icon, R.drawable.red_thumb);
        // 4000 ms runs past where a full scan would end, to prove that nothing from it fires
        // later.
        advance(4000);
        // 0 means vibrate was never called.
        assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void resultShowsSystolicInDigitalFont() {
        // Built directly with a bare intent, so the reading must not depend on anything the
        // scanner passes on.
        SecondActivity result = Robolectric.buildActivity(SecondActivity.class,
                new Intent(app, SecondActivity.class)).setup().get();
        TextView systolic = result.findViewById(R.id.systolic);
        String text = systolic.getText().toString();
        // The reading is one space then digits: " 95" passes, while "95" or " 9a" fail.
        assertTrue(text, text.matches(" \\d+"));
        int reading = Integer.parseInt(text.trim());
        // Bounds are inclusive, so 80 and 109 both pass.
        assertTrue(text, reading >= 80 && reading <= 109);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "DigitalDismay.otf"), systolic.getTypeface());
    }

    @Test
    public void backRestoresIdleScannerThenGenderChoice() throws Exception {
        ActivityController<MainActivity> controller = openScanner();
        MainActivity main = controller.get();
        touch(main, R.id.scanner, MotionEvent.ACTION_DOWN);
        touch(main, R.id.scanner, MotionEvent.ACTION_UP);
        // Leaving and returning after a cut-short scan must put the screen back to idle, blue box
        // and blue thumb, not red.
        controller.pause().stop().restart().start().resume();
        assertShows(main, R.id.scanner, R.drawable.box_blue);
        assertShows(main, R.id.print_icon, R.drawable.blue_thumb);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        advance(200);
        // Duration.ZERO means no task is queued, so no scan tick or frame outlives the destroyed
        // activity.
        assertEquals("nothing left posted", Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    private StartActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so if that activity is not
        // StartActivity the cast below fails.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs work that setup posted to the main looper, so the first asserts see the settled
        // screen.
        shadowOf(getMainLooper()).idle();
        return (StartActivity) activity;
    }

    private ActivityController<MainActivity> openScanner() throws Exception {
        StartActivity start = launch();
        tap(start, R.id.male_pic);
        tap(start, R.id.next_button);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
        ShadowChoreographer.setPaused(true); // frames then come only as the clock moves, so a scan takes its time
        // Must match advance's 100 ms step so that each step brings one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        return controller;
    }

    /** A real touch at the view's centre, dispatched to the window's root as the host does. */
    private static boolean touch(Activity activity, int id, int action) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The centre is the window location plus half the size: a view at (40, 200) sized 100 by
        // 60 is touched at (90, 230).
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // True only when some view consumed the event, which is how the popup test sees the
        // scanner blocked.
        return activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    private static void tap(Activity activity, int id) {
        touch(activity, id, MotionEvent.ACTION_DOWN);
        touch(activity, id, MotionEvent.ACTION_UP);
        // View posts its click on ACTION_UP, so the looper must run before the click's effects are
        // visible.
        advance(100);
    }

    /** Moves the clock in 100 ms steps, each with its frame, so the scan's ticks and frames interleave. */
    private static void advance(int millis) {
        // Rounds up to whole steps: advance(150) moves 200 ms, and advance(0) moves nothing.
        for (int t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static int shown(Activity activity, int id) {
        // Works only for drawables loaded from a resource id, which is what the asserts compare
        // against.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertShows(Activity activity, int id, int drawable) {
        assertEquals(drawable, shown(activity, id));
    }

    private static MediaPlayer sound(MainActivity main) {
        // Reads MainActivity's private mediaPlayer field by name, so renaming that field breaks
        // these tests only at run time.
        return ReflectionHelpers.getField(main, "mediaPlayer");
    }

    /** The result task sleeps 2 s on a real thread before it posts its end to the main looper. */
    private static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // At most 100 rounds, about 5 s of real sleep and 10 s of looper time; peek leaves the
        // intent in place so the loop can test it.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            advance(100);
        }
        // Consumes the intent, and gives null if nothing was started before the rounds ran out.
        return shadowOf(activity).getNextStartedActivity();
    }
}
