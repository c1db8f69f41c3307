/*
 * Drives the stopwatch, timer and clock overlays as a user would under Robolectric: clicks on the
 * main activity's texts and icons, raw touches on the floating window and clicks on notification
 * buttons, then checks service state, saved preferences, window parameters and posted
 * notifications. Work the app posts runs only when later() idles the main looper, so each action
 * is followed by later(0) or a longer idle before its effect is asserted. The gaps between taps
 * are made with Thread.sleep instead. Each test starts from a fresh launch, and reaches each
 * service through the application's fields once an action has started it.
 */
package fr.melsanix.app.flaotingstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.overlay.FloatingClockService;

/**
 * The overlay clocks, driven from the main screen, their window and their notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    /**
     * Kept so a test can move the activity through its lifecycle, as the ad test does with pause
     * and stop.
     */
    ActivityController<StopWatchMainActivity> controller;
    StopwatchApplication app;
    StopWatchMainActivity main;

    @Before
    public void launch() {
        controller = AppHost.launch(true);
        // The application and its main activity are read from statics the launch fills in, so they
        // are valid only after AppHost.launch has run.
        app = StopwatchApplication.instance;
        main = app.mainActivity;
    }

    /**
     * Advances the main looper by millis and runs every task due by then, so posted ticks and
     * delayed callbacks fire; later(0) runs only what is already due.
     */
    static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A tap that comes more than 250 ms after the one before. */
    static void tapLater(View view) throws InterruptedException {
        // The 300 ms sleep keeps this click from pairing with the one before it as a double tap;
        // later(0) then runs what the click posted.
        Thread.sleep(300);
        view.performClick();
        later(0);
    }

    static void touch(View window, int action, float x, float y) {
        // Each event has downTime 0 and the current uptime as its event time, and goes through
        // dispatchTouchEvent so the window's own touch handling sees it.
        window.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void shortTap(View window) {
        // A down and an up at the same point with no move and no pause between them.
        touch(window, MotionEvent.ACTION_DOWN, 50, 50);
        touch(window, MotionEvent.ACTION_UP, 50, 50);
    }

    String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    Notification notification(FloatingClockService service) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under the service's notificationId in the shadow
        // NotificationManager; the stop test relies on this being null once nothing is posted
        // under that id.
        return shadowOf(manager).getNotification(service.notificationId);
    }

    @Test
    public void stopwatchTextStartsPausesResumesAndDoubleTapStops() throws Exception {
        // The first click starts the stopwatch; app.stopWatchService is read only after later(0)
        // has let the click go through.
        main.stopwatchText.performClick();
        later(0);
        StopWatchService stopwatch = app.stopWatchService;
        assertEquals(2, stopwatch.serviceState);
        // Moving baseTime 3000 ms earlier makes the elapsed time read 3 s at the next tick, which
        // later(1000) lets run.
        stopwatch.baseTime -= 3000;
        later(1000);
        assertEquals("00:00:03", text(main.stopwatchText));

        tapLater(main.stopwatchText);
        assertEquals(3, stopwatch.serviceState);
        tapLater(main.stopwatchText);
        assertEquals(2, stopwatch.serviceState);
        later(1000);
        // Either 03 or 04 is accepted, so the check does not depend on how much time the pause,
        // the resume and the sleeps added.
        assertTrue(text(main.stopwatchText).matches("00:00:0[34]"));

        Thread.sleep(300);
        // Two clicks with no sleep between them form a double tap: the state ends at 1, the saved
        // SWLASTIME is set to 0 and the notification is gone.
        main.stopwatchText.performClick();
        main.stopwatchText.performClick();
        later(0);
        assertEquals(1, stopwatch.serviceState);
        assertEquals(0, app.preferences.getLong("SWLASTIME", -1));
        assertNull(notification(stopwatch));
    }

    @Test
    public void timersCountDownFromTheirDurationAndTurnRedPastZero() throws Exception {
        // Notifications on, timer sound on and vibration off are the settings that lead to the
        // high_novibration channel checked below.
        app.notifEnabled = true;
        app.saveBoolean("TIMERSOUND", true);
        app.saveBoolean("VIBRATE", false);
        // 90 is read in seconds: the second timer later shows 00:01:30.
        app.saveInt("TIMER2TIME", 90);
        main.mViewPager.setCurrentItem(1);
        main.timer1Text.performClick();
        later(0);
        TimerService timer = app.timerService;
        assertEquals(2, timer.serviceState);
        // The first timer, for which this test saves no duration, starts at ten minutes.
        assertEquals("00:10:00", text(main.timer1Text));

        // Shows the first timer's floating window, which the timeout check below needs.
        main.sendTimer1Command(0);
        // Moving baseTime back 601 000 ms puts a 600 s timer 1 s past zero, so the next tick shows
        // 00:00:01 in red and the window's timeout layout turns red as well.
        timer.baseTime -= 601_000;
        later(1000);
        assertEquals("00:00:01", text(main.timer1Text));
        assertEquals(Color.RED, main.timer1Text.getCurrentTextColor());
        View timeout = timer.floatingView.findViewById(R.id.timeout_layout);
        assertEquals(0xFFFF0000, ((ColorDrawable) timeout.getBackground()).getColor());
        assertEquals("fr.melsanix.app.floatingstopwatch.sw.high_novibration", notification(timer).getChannelId());

        // The second timer runs in its own service, app.timerService2, beside the first.
        main.timer2Text.performClick();
        later(0);
        assertEquals(2, app.timerService2.serviceState);
        assertEquals("00:01:30", text(main.timer2Text));
    }

    @Test
    public void clockTextStartsTheClockOnTheTimeOfDay() {
        main.mViewPager.setCurrentItem(2);
        main.clockText.performClick();
        later(0);
        assertEquals(2, app.clockService.serviceState);
        String[] shown = text(main.clockText).split(":");
        Calendar now = Calendar.getInstance();
        // Both the shown time and the current time are turned into seconds of the day, e.g.
        // 13:05:20 gives 47120, and may differ by at most 2 s.
        long shownSeconds = Long.parseLong(shown[0]) * 3600 + Long.parseLong(shown[1]) * 60 + Long.parseLong(shown[2]);
        long nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        assertTrue(Math.abs(nowSeconds - shownSeconds) <= 2);
    }

    @Test
    public void styleButtonsShowTheOverlayWithTheirLayout() {
        View lap = main.findViewById(R.id.StopwatchLap);
        // The lap button gets a raw down and up rather than performClick; this adds the stopwatch
        // window to the WindowManager with layout 3, which is saved as SWLASTTHM.
        touch(lap, MotionEvent.ACTION_DOWN, 5, 5);
        touch(lap, MotionEvent.ACTION_UP, 5, 5);
        later(0);
        StopWatchService stopwatch = app.stopWatchService;
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow WindowManager lists the views added to it, so finding floatingView there
        // proves the overlay was added.
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().contains(stopwatch.floatingView));
        assertEquals(3, stopwatch.clockFace.layoutType);
        assertEquals(3, app.preferences.getInt("SWLASTTHM", -1));

        main.mViewPager.setCurrentItem(2);
        // On the clock page, IconTimer5 shows the clock overlay with layout 4; on the timer page,
        // IconTimer3 gives layout 2.
        main.findViewById(R.id.IconTimer5).performClick();
        later(0);
        assertTrue(app.clockService.shown);
        assertEquals(4, app.preferences.getInt("CLOCKLASTTHM", -1));

        // With autoLeave set, showing an overlay also finishes the main activity.
        main.autoLeave = true;
        main.mViewPager.setCurrentItem(1);
        main.findViewById(R.id.IconTimer3).performClick();
        later(0);
        assertTrue(app.timerService.shown);
        assertEquals(2, app.preferences.getInt("TIMER1LASTTHM", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayWindowDragsTapsLongPressesAndQuits() throws Exception {
        main.sendStopwatchCommand(0);
        later(0);
        StopWatchService stopwatch = app.stopWatchService;
        View window = stopwatch.floatingView;
        // A drag from (100, 100) to (160, 130) is a move of 60 across and 30 down; it ends with
        // params.x at 60 and SWPOSY saved as 30.
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 160, 130);
        Thread.sleep(150);
        touch(window, MotionEvent.ACTION_UP, 160, 130);
        assertEquals(60, stopwatch.params.x);
        assertEquals(30, app.preferences.getInt("SWPOSY", 0));

        Thread.sleep(300);
        // A single tap takes effect only after a delay: the state is still 1 right after it and
        // becomes 2 once 250 ms of looper time have passed.
        shortTap(window);
        assertEquals(1, stopwatch.serviceState);
        later(250);
        assertEquals(2, stopwatch.serviceState);
        Thread.sleep(300);
        // This tap is checked at once, with no idle, and the state is already 3.
        shortTap(window);
        assertEquals(3, stopwatch.serviceState);
        Thread.sleep(300);
        // Two taps in quick succession, followed by a 300 ms idle, bring the state back to 1.
        shortTap(window);
        shortTap(window);
        later(300);
        assertEquals(1, stopwatch.serviceState);

        // Holding the touch down for 750 ms before a move that goes nowhere and the up makes a
        // long press, seen as a 200 ms vibration on the shadow Vibrator.
        touch(window, MotionEvent.ACTION_DOWN, 50, 50);
        Thread.sleep(750);
        touch(window, MotionEvent.ACTION_MOVE, 50, 50);
        touch(window, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        stopwatch.togglePlayPause();
        // A drag at mid-width from 200 px above the bottom edge to 10 px above it closes the
        // window; shown becomes false while its notification stays posted.
        int x = stopwatch.screenWidth / 2;
        touch(window, MotionEvent.ACTION_DOWN, x, stopwatch.screenHeight - 200);
        touch(window, MotionEvent.ACTION_MOVE, x, stopwatch.screenHeight - 10);
        touch(window, MotionEvent.ACTION_UP, x, stopwatch.screenHeight - 10);
        assertFalse(stopwatch.shown);
        assertNotNull(notification(stopwatch));
    }

    @Test
    public void notificationButtonsReachTheirServiceAndATapOpensItsPage() throws Exception {
        app.notifEnabled = true;
        main.stopwatchText.performClick();
        later(0);
        // The window is shown right after the start, so the notification's buttons act on a
        // visible overlay.
        main.sendStopwatchCommand(0);
        StopWatchService stopwatch = app.stopWatchService;
        // The notification's custom RemoteViews are applied into a throwaway FrameLayout, so its
        // buttons can be clicked like those in the shade.
        View buttons = notification(stopwatch).contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.notif_play).performClick();
        later(0);
        assertEquals(3, stopwatch.serviceState);
        // The lock button sets FLAG_NOT_TOUCHABLE on the window's params, so the window takes no
        // touches; reload then brings the state to 1 and close hides the window.
        buttons.findViewById(R.id.notif_lock).performClick();
        later(0);
        assertTrue((stopwatch.params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        buttons.findViewById(R.id.notif_reload).performClick();
        later(0);
        assertEquals(1, stopwatch.serviceState);
        buttons.findViewById(R.id.close).performClick();
        later(0);
        assertFalse(stopwatch.shown);

        // With notifEnabled off, the second timer's notification carries the title "Timer" and the
        // time as its plain text extras.
        app.notifEnabled = false;
        main.mViewPager.setCurrentItem(1);
        main.timer2Text.performClick();
        later(0);
        Notification plain = notification(app.timerService2);
        assertEquals("Timer", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("00:10:00", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(plain.contentIntent).getSavedIntent();
        // The saved intent behind the tap opens a fresh main activity on page 1, the timer page.
        assertEquals(1, Robolectric.buildActivity(StopWatchMainActivity.class, open).setup().get().mViewPager.getCurrentItem());
    }

    @Test
    public void runningClocksAndShownWindowsComeBackAfterARestart() throws Exception {
        // The argument sets the layout: command 2 here and command 1 for the timer come back after
        // the restart as layoutType 2 and 1.
        main.sendStopwatchCommand(2);
        later(0);
        app.stopWatchService.togglePlayPause();
        // Paused and resumed: the stored base is the resumed one.
        app.stopWatchService.togglePlayPause();
        app.stopWatchService.togglePlayPause();
        // This base, taken after the last toggle, is what the restart must restore exactly.
        long stopwatchBase = app.stopWatchService.baseTime;
        main.mViewPager.setCurrentItem(1);
        main.timer1Text.performClick();
        later(0);
        main.sendTimer1Command(1);
        long timerBase = app.timerService.baseTime;

        // The process ends and the app starts again.
        app.stopWatchService = null;
        // With the service fields cleared and onCreate run again, the checks below see services
        // built by the restart, not the objects from before it.
        app.timerService = null;
        app.onCreate();
        AppHost.launch(true);
        assertEquals(stopwatchBase, app.stopWatchService.baseTime);
        assertEquals(2, app.stopWatchService.serviceState);
        assertTrue(app.stopWatchService.shown);
        assertEquals(2, app.stopWatchService.clockFace.layoutType);
        assertEquals(timerBase, app.timerService.baseTime);
        assertTrue(app.timerService.shown);
        assertEquals(1, app.timerService.clockFace.layoutType);
    }

    @Test
    public void adsShowOnQuitForUsersWhoAreNotPro() {
        main.sendStopwatchCommand(0);
        later(0);
        // The activity is paused and stopped before the overlay is used.
        controller.pause().stop();
        StopWatchService stopwatch = app.stopWatchService;
        stopwatch.togglePlayPause();
        later(0);
        // The ad counts as loaded after later(0), but the banner stays hidden until a quit.
        assertTrue(stopwatch.adLoaded);
        assertEquals(View.GONE, stopwatch.adView.getVisibility());

        // A last popup ad 31 minutes ago, 1 860 000 ms, lets quit(false) show the banner; closeAd
        // hides it again.
        app.saveLong("LASTPOPUPAD", System.currentTimeMillis() - 31 * 60_000);
        stopwatch.quit(false);
        assertEquals(View.VISIBLE, stopwatch.adView.getVisibility());
        stopwatch.adView.findViewById(R.id.closeAd).performClick();
        assertEquals(View.GONE, stopwatch.adView.getVisibility());

        // For a user with PRO set, the same 31-minute gap shows no banner on quit; show(0) brings
        // the window back first so there is something to quit.
        app.saveBoolean("PRO", true);
        app.saveLong("LASTPOPUPAD", System.currentTimeMillis() - 31 * 60_000);
        stopwatch.show(0);
        stopwatch.quit(false);
        assertEquals(View.GONE, stopwatch.adView.getVisibility());
    }
}
