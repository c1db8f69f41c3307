/*
 * Runs a service that keeps one clock (a stopwatch, one of two countdown timers, or the time of
 * day, chosen by mode) in a floating overlay window and mirrors it in an ongoing notification.
 * onCreate must run first: it calls the subclass's initLayout, then builds the notification
 * channels and state, the clock face renderer and the window layout params that show, lock and
 * onConfigurationChanged reuse. start sets baseTime and moves serviceState to 2. scheduleTick then
 * computes elapsed time as now minus baseTime, draws it through refreshDisplay and posts the next
 * tick on the handler, aligned to the next whole second; pause and stop move serviceState to 3 and
 * 1. updateNotification rebuilds the notification's text, channel and buttons from the shared
 * mode, serviceState, locked, sound and vibration fields.
 */
package app.overlay;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import fr.melsanix.app.flaotingstopwatch.NotificationReceiver;
import fr.melsanix.app.flaotingstopwatch.R;
import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;
import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;
import z.n_2;

import java.util.Calendar;

/**
 * Extends {@link android.app.Service} and manage display on WindowManager as well as manage the clock display
 */
public abstract class FloatingClockService extends Service {

    /**
     * Notification id
     */
    public int notificationId;
    /**
     * Wall-clock milliseconds that elapsed time is measured from. It is 0 when stopped, now on a
     * fresh start, today's midnight in mode 3, and shifted forward by the paused span on resume.
     */
    public long baseTime = 0L;
    /**
     * The working Handler
     */
    public Handler handler;
    /**
     * The showed View thanks to WindowManager
     */
    public View floatingView;
    /**
     * Child views of floatingView, looked up in show; setSize checks them for null because they
     * stay unset until show runs.
     */
    public View resizeView;
    public View closeView;
    public View popupView;
    public View closeActiveView;
    public View closeIdleView;
    /**
     * True while floatingView is attached to the window manager: show sets it, quit clears it, and
     * lock, onConfigurationChanged and onTaskRemoved check it before touching the window.
     */
    public boolean shown = false;
    /**
     * When true, scheduleTick returns at once, so no further ticks are posted.
     */
    public boolean suspended = false;
    public boolean vibrationEnabled;
    /**
     * Starts at -1. Value 0 is the stopwatch, 1 and 2 are timers that display startDuration minus
     * elapsed, and 3 is the time of day; the value selects titles, application counters and
     * whether play/pause is allowed.
     */
    public int mode = -1;
    /**
     * Per the values start, pause and stop assign: 1 stopped, 2 running, 3 paused.
     */
    public int serviceState = 1;
    public long actionTime;
    public long holdStartTime;
    /**
     * Last elapsed value given to refreshDisplay, in milliseconds, before timer conversion; stop
     * and a fresh start set it to -1.
     */
    public long displayedTime;
    public long lastTapTime;
    /**
     * Set by scheduleTick; refreshDisplay logs the milliseconds since this value.
     */
    public long lastTickTime;
    /**
     * Holder of the service notification
     */
    public NotificationState notification;
    /**
     * Cast from the application context in onCreate and left null if that cast fails; storeElapsed
     * is the only method here that checks it for null.
     */
    public StopwatchApplication application;
    public boolean popupShown = false;
    /**
     * Gates both the ad view display in quit and the OverlaySetupTask post in start.
     */
    public boolean adLoaded = false;
    /**
     * Screen size in pixels from the default display's metrics, refreshed on configuration change
     * and used for the close zone, position clamping and proportional repositioning.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Timer length in milliseconds, set from seconds by setStartTime.
     */
    public int startDuration;
    public WindowManager windowManager;
    public boolean soundEnabled;
    /**
     * While true, params carry FLAG_NOT_TOUCHABLE so touches pass through the floating view; it
     * also picks the notification's lock icon.
     */
    public boolean locked;
    /**
     * Draws the clock face
     */
    public ClockFaceRenderer clockFace;
    /**
     * WindowManager.LayoutParams for the floating Box
     */
    public WindowManager.LayoutParams params;
    /**
     * Bottom-centered window params for the drag popup, built in onCreate; they carry
     * FLAG_NOT_TOUCHABLE so the popup never takes touches.
     */
    public WindowManager.LayoutParams popupParams;
    public WindowManager.LayoutParams adWindowParams;
    public String tag;
    /**
     * Keys into application.preferences for this instance's saved x/y offset, shown flag, stored
     * base time and layout type.
     */
    public String prefKeyX;
    public String prefKeyShown;
    public String prefKeyBase;
    public String prefKeyY;
    /**
     * Time of the last pause; start subtracts it when shifting baseTime on resume.
     */
    public long pausedAt;
    public boolean inCloseZone = false;
    public String prefKeyLayout;
    /**
     * Removed from the window manager in onDestroy and made visible by quit when an ad may be
     * shown.
     */
    public View adView;

    /**
     * Tell if the touch is in the close area at the bottom center of the screen
     */
    public static boolean isInCloseZone(FloatingClockService service, MotionEvent event) {
        // Uses raw screen coordinates: the touch must be within 150 px of the bottom and strictly
        // inside the middle third. For example, with width 1080 and height 1920, x must lie
        // between 360 and 720 and rawY must exceed 1770.
        return service.screenHeight - event.getRawY() < 150.0F
                && event.getRawX() > service.screenWidth / 3
                && event.getRawX() < service.screenWidth * 2 / 3;
    }

    /**
     * Update the service notification with the given time
     *
     * @param text  the time to show
     * @param alert true to use the high importance channel
     */
    public static void updateNotification(FloatingClockService service, String text, boolean alert) {
        // Timers 1 and 2 share one title string, the stopwatch has its own, and every other mode
        // (3 or the initial -1) gets a third.
        int mode = service.mode;
        String title;
        if (mode != 1 && mode != 2) {
            if (mode == 0) {
                title = service.getString(2131820798);
            } else {
                title = service.getString(2131820595);
            }
        } else {
            title = service.getString(2131820810);
        }
        NotificationState notificationState = service.notification;
        boolean vibrate = service.vibrationEnabled;
        boolean sound = service.soundEnabled;
        // When the application's notifEnabled flag is off, only the title and text are set on the
        // builder; otherwise the custom RemoteViews layout with its buttons is filled in.
        boolean customLayout = notificationState.application.notifEnabled;
        NotificationManager manager = notificationState.notificationManager;
        int id = notificationState.notificationId;
        if (!customLayout) {
            notificationState.builder.d(title);
            n_2 builder = notificationState.builder;
            builder.f = n_2.b(text);
            try {
                manager.notify(id, notificationState.builder.a());
            } catch (Exception e) {
                Log.e("ERROR", "Failed to update notification");
            }
        } else {
            // The title view is only rewritten when the title differs from lastTitle, saving a
            // RemoteViews action on each tick.
            if (title != notificationState.lastTitle) {
                notificationState.lastTitle = title;
                notificationState.remoteViews.setTextViewText(2131231298, title);
            }
            notificationState.remoteViews.setTextViewText(2131231301, text);
            FloatingClockService owner = notificationState.service;
            // The sound URI and vibration pattern are only built when enabled, and only the pre-O
            // alert branch uses them, because on O and later the chosen channel carries sound and
            // vibration.
            Uri soundUri = sound ? Uri.parse("android.resource://" + owner.getPackageName() + "/"
                    + R.raw.chimes) : null;
            long[] pattern = vibrate ? new long[]{100L, 100L} : null;
            // One channel for each flag combination: both on gives the plain high channel, sound
            // only the no-vibration one, vibration only the no-sound one, and neither the silent
            // one.
            String channelId = vibrate && sound ? "fr.melsanix.app.floatingstopwatch.sw.high"
                    : sound ? "fr.melsanix.app.floatingstopwatch.sw.high_novibration"
                    : vibrate ? "fr.melsanix.app.floatingstopwatch.sw.high_nosound"
                    : "fr.melsanix.app.floatingstopwatch.sw.high_nosound_novibration";
            // An alert on O and later only switches the builder to the high channel; older
            // versions set priority, sound and vibration pattern on the builder directly.
            if (alert) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    n_2 builder = notificationState.builder;
                    builder.o = channelId;
                    builder.q.when = 500L;
                } else {
                    n_2 builder = notificationState.builder;
                    builder.i = 2;
                    builder.q.when = 1000L;
                    builder.f(soundUri);
                    notificationState.builder.q.vibrate = pattern;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationState.builder.o = "fr.melsanix.app.floatingstopwatch.sw.low_2";
            } else {
                n_2 builder = notificationState.builder;
                builder.i = -2;
                builder.q.when = 0L;
                builder.f(null);
                notificationState.builder.q.vibrate = null;
            }
            // Play or pause icon
            if (owner.serviceState != 2) {
                notificationState.remoteViews.setImageViewResource(2131230841, 2131165377);
            } else {
                notificationState.remoteViews.setImageViewResource(2131230841, 2131165376);
            }
            // Lock icon
            if (!owner.locked) {
                notificationState.remoteViews.setImageViewResource(2131230838, 2131165368);
            } else {
                notificationState.remoteViews.setImageViewResource(2131230838, 2131165367);
            }
            // The time-of-day clock has no play/pause or reload, so both buttons are removed from
            // the layout.
            if (owner.mode == 3) {
                notificationState.remoteViews.setViewVisibility(2131230841, View.GONE);
                notificationState.remoteViews.setViewVisibility(2131230842, View.GONE);
            }
            notificationState.builder.d(title);
            n_2 builder = notificationState.builder;
            builder.f = n_2.b(text);
            notificationState.builder.n = notificationState.remoteViews;
            // Bind the notification buttons only once
            if (!notificationState.intentsSet) {
                // Each button sends a broadcast to NotificationReceiver carrying the mode. Extras
                // do not count when Android matches PendingIntents, so request codes offset from
                // the notification id (id 5 gives 15, 25, 35, 45) keep each service's intents and
                // MODE extras apart under FLAG_UPDATE_CURRENT. Because binding happens once, the
                // MODE captured on the first call stays.
                Intent playPauseIntent = new Intent("fr.melsanix.app.floatingstopwatch.action.playpause");
                playPauseIntent.setClass(owner, NotificationReceiver.class);
                playPauseIntent.putExtra("MODE", owner.mode);
                PendingIntent playPause = PendingIntent.getBroadcast(owner, id + 10, playPauseIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationState.remoteViews.setOnClickPendingIntent(2131230841, playPause);
                Intent reloadIntent = new Intent("fr.melsanix.app.floatingstopwatch.action.reload");
                reloadIntent.setClass(owner, NotificationReceiver.class);
                reloadIntent.putExtra("MODE", owner.mode);
                PendingIntent reload = PendingIntent.getBroadcast(owner, id + 20, reloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationState.remoteViews.setOnClickPendingIntent(2131230842, reload);
                Intent lockIntent = new Intent("fr.melsanix.app.floatingstopwatch.action.lock");
                lockIntent.setClass(owner, NotificationReceiver.class);
                lockIntent.putExtra("MODE", owner.mode);
                PendingIntent lock = PendingIntent.getBroadcast(owner, id + 30, lockIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationState.remoteViews.setOnClickPendingIntent(2131230838, lock);
                Intent closeIntent = new Intent("fr.melsanix.app.floatingstopwatch.action.close");
                closeIntent.setClass(owner, NotificationReceiver.class);
                closeIntent.putExtra("MODE", owner.mode);
                PendingIntent close = PendingIntent.getBroadcast(owner, id + 40, closeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationState.remoteViews.setOnClickPendingIntent(2131230835, close);
            }
            notificationState.intentsSet = true;
            // A failed notify is only logged, so a notification error does not break the tick that
            // called it.
            try {
                manager.notify(id, notificationState.builder.a());
            } catch (Exception e) {
                Log.e("ERROR", "Failed to update notification");
            }
        }
    }

    public final void hideNotification() {
        // stopForeground(true) drops foreground status along with its notification. The explicit
        // cancel also covers mode 3, which posts without ever calling startForeground.
        Log.e(tag, "CloseNotif");
        // Stop the foreground
        stopForeground(true);
        // Hide the notification
        NotificationState nm = notification;
        nm.notificationManager.cancel(nm.notificationId);
    }

    /**
     * Inflate the floating layout
     *
     * @param layoutType layout type given to the clock face and stored in the preferences
     */
    public final void show(int layoutType) {

        // Offsets are read again from preferences on every show; with CENTER gravity they are
        // relative to the screen center.
        params.x = application.preferences.getInt(prefKeyX, 0);
        params.y = application.preferences.getInt(prefKeyY, 0);

        clockFace.layoutType = layoutType;

        // Re-showing (for example with a new layout type) removes the old view first so only one
        // overlay window exists.
        if (shown) {
            if (windowManager != null && floatingView != null) windowManager.removeView(floatingView);
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        floatingView = inflater.inflate(R.layout.view_digitaltime, null);
        // Touches on the whole floating view go to DragTouchListener, which receives this service.
        floatingView.setOnTouchListener(new DragTouchListener(this));
        closeView = floatingView.findViewById(R.id.close);
        resizeView = floatingView.findViewById(R.id.size);
        // Close and resize controls start hidden; only the resize control is made visible below.
        closeView.setVisibility(View.GONE);
        resizeView.setVisibility(View.GONE);

        ((TextView) floatingView.findViewById(R.id.x_secondes_text)).setTypeface(Typeface
                .createFromAsset(getAssets(), "fonts/digital-7_mono.ttf"));

        // addView throws if the overlay window cannot be added, for example without overlay
        // permission, and the shown state below is then never recorded.
        windowManager.addView(floatingView, params);

        if (layoutType != 0) {
            // Show resize icon
            resizeView.setVisibility(View.VISIBLE);
        } else {
            // Show resize icon
            resizeView.setVisibility(View.VISIBLE);
        }

        // Records that the overlay is visible and which layout it uses.
        application.saveBoolean(prefKeyShown, true);
        application.saveInt(prefKeyLayout, layoutType);
        shown = true;
        // Draws the current value at once instead of waiting for the next tick.
        refreshDisplay(displayedTime);
    }

    /**
     * Set the time on the showed View
     *
     * @param time elapsed time in milliseconds
     */
    public final void refreshDisplay(long time) {
        // The raw elapsed value is stored first, then timers convert it to remaining time:
        // startDuration 60000 and elapsed 15000 display 45000.
        displayedTime = time;
        if (mode == 1 || mode == 2)
            time = startDuration - displayedTime;
        // new Handler() binds to the calling thread's looper, so each TimeTask runs after the
        // current work on that thread. The second task is only posted while shown, running or
        // paused.
        new Handler().post(new TimeTask(this, time, 0));

        clockFace.durationMs = startDuration;
        clockFace.updateDisplay(time, floatingView);
        if (shown || serviceState == 2 || isPaused()) {
            new Handler().post(new TimeTask(this, time, 1));
        }
        // Logs the milliseconds since the last scheduleTick as a measure of draw lag.
        AppLogger.log("Update Time " + (Calendar.getInstance().getTimeInMillis() - lastTickTime));
    }

    public final boolean isPaused() {
        Log.e(tag, "serviceState " + serviceState);
        // Paused is state 3; each call also logs the state.
        return serviceState == 3;
    }

    /**
     * Toggle the lock: a locked View does not receive touches
     */
    public final void lock() {
        vibrate(50);

        // The two flag sets differ only in FLAG_NOT_TOUCHABLE, which makes touches fall through
        // the view to the window below.
        if (locked) {
            locked = false;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            locked = true;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        // updateViewLayout throws for a view that is not attached, so it is only called while
        // shown.
        if (shown) windowManager.updateViewLayout(floatingView, params);
        refresh();
    }

    /**
     * Called to pause the clock
     */
    public final void pause(long time, boolean vibrate) {

        actionTime = time;

        if (vibrate) {
            vibrate(50);
        }

        // Tells the matching connection that this clock toggled; mode 3 has none.
        if (mode == 0)
            application.stopWatchConnection.broadcastToggle();
        else if (mode == 1)
            application.timer1Connection.broadcastToggle();
        else if (mode == 2)
            application.timer2Connection.broadcastToggle();

        // The stored base is cleared, so the preference only holds a base while the clock runs.
        pausedAt = time;
        application.saveLong(prefKeyBase, 0L);
        // Must change before refresh, because refreshDisplay checks isPaused to decide whether to
        // post the second TimeTask.
        serviceState = 3; // Pause
        clockFace.setRunning(false);
        refresh();
    }

    public final void togglePlayPause() {
        // The time-of-day clock cannot be paused or started from here.
        if (mode == 3) return;
        Log.w("SERVICE", "Play/Pause !! " + serviceState);
        // Running pauses; stopped or paused both go to start, which resumes when paused.
        if (serviceState == 2) pause(Calendar.getInstance().getTimeInMillis(), true);
        else start(Calendar.getInstance().getTimeInMillis(), true);
    }

    /**
     * Remove the floating View, and hide the notification when the clock is stopped
     */
    public final void quit(boolean stop) {
        // Mode 3 has no paused state to keep, so quitting always stops it fully.
        if (mode == 3) stop = true;
        if (stop) stop();
        Log.w("SERVICE", "QUIT !! " + serviceState);

        // Pro users skip this. Otherwise the first quit only records the current time, and later
        // quits show the loaded ad view when more than 1800000 ms (30 minutes) have passed since
        // the recorded time; a quit 20 minutes later only logs.
        if (application.isPro()) {
            Log.e("ADS", "Pro! No ads");
        } else {

            // The way we know if it's the first time !
            long last = application.preferences.getLong("LASTPOPUPAD", 0L);
            if (last == 0L) {
                Log.e("ADS", "Not the first time");
                application.saveLong("LASTPOPUPAD",
                        Calendar.getInstance().getTimeInMillis());
            } else if (adLoaded) {
                if (Calendar.getInstance().getTimeInMillis() - last > 1800000L) {
                    Log.e("Add", "Show !!");
                    application.saveLong("LASTPOPUPAD",
                            Calendar.getInstance().getTimeInMillis());
                    adView.setVisibility(View.VISIBLE);

                } else {
                    Log.e("Add", "Already displayed "
                            + (Calendar.getInstance().getTimeInMillis() - last));
                }
            }
        }
        application.saveBoolean(prefKeyShown, false);
        shown = false;

        // The field is nulled after removal so onDestroy and a later show do not try to remove the
        // same view again.
        if (floatingView != null && windowManager != null)
            windowManager.removeView(floatingView);
        floatingView = null;

        // A paused or running clock keeps its notification after the overlay closes, so it stays
        // reachable; a stopped clock or an explicit stop hides it.
        if (serviceState == 1 || stop)
            hideNotification();
    }

    public final void refresh() {
        // Update our View
        refreshDisplay(displayedTime);
    }

    /**
     * Give the elapsed seconds to the application and the main activity
     */
    public final void storeElapsed(long elapsedMs) {

        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        long elapsedSecondes = Math.round((float) elapsedMs / 1000);
        if (application != null) {

            // Stores the seconds in the application's counter for this mode and updates the main
            // activity's text only while it is started; modes 3 and -1 fall to the clock branch.
            switch (mode) {
                case 0:
                    application.stopWatchElapsed = elapsedSecondes;
                    if (application.mainActivity.started) {
                        TextView view = application.mainActivity.stopwatchText;
                        if (view != null)
                            view.setText(StopWatchMainActivity.formatTime(elapsedSecondes));
                    }
                    break;
                case 1:
                    application.timer1Elapsed = elapsedSecondes;
                    if (application.mainActivity.started)
                        application.mainActivity.updateTimer1Text(elapsedSecondes);
                    break;
                case 2:
                    application.timer2Elapsed = elapsedSecondes;
                    if (application.mainActivity.started)
                        application.mainActivity.updateTimer2Text(elapsedSecondes);
                    break;
                default:
                    application.clockElapsed = elapsedSecondes;
                    if (application.mainActivity.started)
                        application.mainActivity.updateClock(elapsedSecondes);
                    break;
            }
        }
    }

    /**
     * Set the alpha of the clock face
     */
    public final void setAlpha(int transparency) {
        // The renderer only reads alpha while drawing, so a redraw follows.
        clockFace.alpha = transparency;
        Log.e("ALPHA", "Alpha " + transparency);
        refreshDisplay(displayedTime);
    }

    /**
     * Set the View size according to the parameter
     *
     * @param sizeDp size in dp
     */
    public final void setSize(int sizeDp) {
        // Converts dp to pixels with truncation: 100 dp at density 2.625 gives 262.
        final float scale = application.getResources().getDisplayMetrics().density;
        int sizePixels = (int) (sizeDp * scale);
        Log.e("Clock", "setSize " + sizePixels);
        int faceSize;
        // A zero pixel size falls back to 50 for the clock face, though the resize image still
        // gets the computed size.
        if (sizePixels == 0) {
            Log.e("Clock", "Null size");
            faceSize = 50;
        } else {
            faceSize = sizePixels;
        }
        clockFace.size = faceSize;
        // Before show inflates the views, only the face size is stored.
        if (resizeView == null)
            return;
        ImageView img = (ImageView) resizeView.findViewById(R.id.image_resize);
        img.getLayoutParams().height = sizePixels;
        img.getLayoutParams().width = sizePixels;
        img.requestLayout();
        if (closeView == null)
            return;
        refreshDisplay(displayedTime);
    }

    /**
     * Make the vibration
     *
     * @param delay in milisecond
     */
    public final void vibrate(int delay) {
        // Does nothing when vibration is off, and also when no vibrator service exists.
        if (vibrationEnabled) {
            Vibrator vibrator = (Vibrator) getApplicationContext()
                    .getSystemService(
                            Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(delay);
            }
        }
    }

    /**
     * Call when orientation change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // New metrics are read before the old size is overwritten, because the old size is needed
        // to scale the offsets.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        super.onConfigurationChanged(newConfig);
        int oldWidth = screenWidth;
        int oldHeight = screenHeight;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Offsets scale proportionally, multiplying before dividing to keep integer precision: x
        // 300 at width 1080 becomes 300 * 1920 / 1080 = 533 at width 1920.
        params.x = params.x * (screenWidth) / oldWidth;
        params.y = params.y * screenHeight / oldHeight;
        if (floatingView != null && shown)
            windowManager.updateViewLayout(floatingView, params);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent, which
        // is null on such a restart, is not read here.
        return START_STICKY;
    }

    public final void setStartTime(int duration) {
        Log.e(tag, "setStartTime " + duration);
        // Seconds to milliseconds, so 90 becomes 90000; the refresh redraws a timer's remaining
        // time at once.
        startDuration = (duration) * 1000;
        refresh();
    }

    public final void setVibrate(boolean vibrate) {
        AppLogger.log("Vibrate ? " + vibrate);
        vibrationEnabled = vibrate;
    }

    /**
     * Create the notification, the timer.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        try {
            // If the application context is not a StopwatchApplication, the cast throws and
            // onCreate returns after a toast, leaving handler, notification, clockFace and params
            // null.
            application = (StopwatchApplication) getApplicationContext();
        } catch (Exception e) {
            application = null;
            Toast.makeText(
                    this,
                    "ERROR: Please restart app ...", Toast.LENGTH_LONG).show();
            return;
        }
        // initLayout runs before anything below, so the subclass cannot rely on handler,
        // notification, clockFace or params there.
        initLayout();

        handler = new Handler();
        locked = false;
        // notificationId is read here, so it must hold its final value by now; start and
        // hideNotification use the same id.
        notification = new NotificationState(this, notificationId);
        NotificationState nm = notification;

        // On O and later five channels are created: main with no vibration, then vibration plus
        // sound, vibration only, sound only, and neither. Re-creating an existing channel id does
        // not override settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configure the notification channel.
            NotificationChannel channel = NotificationChannels.createMainChannel();

            // Configure the notification channel.
            NotificationChannels.applyDefaults(channel);
            NotificationChannels.setLockscreenPublic(channel);
            NotificationChannels.disableVibration(channel);
            nm.notificationManager.createNotificationChannel(channel);
        }

        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.chimes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelDefault = NotificationChannels.createDefaultChannel();
            NotificationChannels.applyDefaults(channelDefault);
            NotificationChannels.setLockscreenPublic(channelDefault);
            NotificationChannels.enableVibration(channelDefault);
            channelDefault.setVibrationPattern(new long[]{100, 100});
            NotificationChannels.setSound(channelDefault, soundUri);
            nm.notificationManager.createNotificationChannel(channelDefault);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelDefault = NotificationChannels.createSilentChannel();
            NotificationChannels.applyDefaults(channelDefault);
            NotificationChannels.setLockscreenPublic(channelDefault);
            NotificationChannels.enableVibration(channelDefault);
            channelDefault.setVibrationPattern(new long[]{100, 100});
            NotificationChannels.clearSound(channelDefault);
            nm.notificationManager.createNotificationChannel(channelDefault);
        }
        soundUri = Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.chimes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelDefault = NotificationChannels.createAlertChannel();
            NotificationChannels.applyDefaults(channelDefault);
            NotificationChannels.setLockscreenPublic(channelDefault);
            NotificationChannels.disableVibration(channelDefault);
            NotificationChannels.setSound(channelDefault, soundUri);
            nm.notificationManager.createNotificationChannel(channelDefault);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelDefault = NotificationChannels.createNoSoundChannel();
            NotificationChannels.applyDefaults(channelDefault);
            NotificationChannels.setLockscreenPublic(channelDefault);
            NotificationChannels.disableVibration(channelDefault);

            NotificationChannels.clearSound(channelDefault);
            nm.notificationManager.createNotificationChannel(channelDefault);
        }

        // On O and later the builder starts on the low channel, the same one updateNotification
        // uses for quiet updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.builder = new n_2(this, "fr.melsanix.app.floatingstopwatch.sw.low_2");
        else {
            nm.builder = new n_2(this, null);
            nm.builder.f(null);
        }
        nm.builder.q.icon = R.drawable.ic_stat_white_gun;
        nm.builder.c();
        nm.builder.d(getString(R.string.app_name));
        nm.builder.d("Running...");
        // Created once and reused by every updateNotification call.
        nm.remoteViews = new RemoteViews(getPackageName(), R.layout.view_notification);

        // The renderer gets the mode as it stands after initLayout.
        clockFace = new ClockFaceRenderer(getResources(), mode);

        // Monitor display Size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        clockFace.setRunning(false);

        int layoutFlag;
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from O on; older versions use
        // TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Layout params of the floating View
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The window is not focusable, so keys and back go to the app below, and NOT_TOUCH_MODAL
        // lets touches outside the view reach other windows.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
                flags, PixelFormat.TRANSLUCENT);
        // CENTER gravity makes x and y offsets from the screen center, which is why the clamp is
        // plus or minus half the screen: width 1080 keeps x within -540 to 540.
        params.gravity = Gravity.CENTER;

        params.x = application.preferences.getInt(prefKeyX, 0);
        params.y = application.preferences.getInt(prefKeyY, 0);
        Log.e(tag, params.x + " // " + params.y);
        // Keep the View inside the screen
        int max = screenWidth / 2;
        if (params.x < -max) {
            params.x = -max;
        }
        if (params.x > max) {
            params.x = max;
        }

        max = screenHeight / 2;
        if (params.y < -max) {
            params.y = -max;
        }
        if (params.y > max) {
            params.y = max;
        }
        Log.e(tag, params.x + " // " + params.y);

        // The drag popup ignores touches and sits at the bottom center.
        popupParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        // With x and y at 0 and BOTTOM gravity, the popup sits at the bottom center.
        popupParams.gravity = Gravity.BOTTOM;
        popupParams.x = 0;
        popupParams.y = 0;

        // No view is attached yet, so the shown preference is reset until show sets it.
        application.saveBoolean(prefKeyShown, false);
        holdStartTime = 0;

    }

    @Override
    public final void onDestroy() {
        Log.e("SERVICE", "!!!!!! Have been destroyed !!!!!!");
        // Pending ticks and the overlay windows would outlive the service.
        handler.removeCallbacksAndMessages(null);
        if (floatingView != null && windowManager != null) windowManager.removeView(floatingView);
        // The ad view is removed whenever it exists.
        if (adView != null) windowManager.removeView(adView);
        hideNotification();
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // When the task is swiped away while the overlay is visible, the service restarts itself;
        // getClass() yields the concrete subclass.
        if (shown) {
            Intent restartServiceIntent = new Intent(getApplicationContext(), getClass());
            restartServiceIntent.setPackage(getPackageName());
            startService(restartServiceIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Start the clock
     */
    public final void start(long time, boolean vibrate) {

        // OverlaySetupTask with kind 0 is posted only when the main activity is not open and no ad
        // is loaded yet.
        if (!StopWatchMainActivity.isOpen && !adLoaded) {
            new Handler().post(new OverlaySetupTask(this, 0));
        }
        if (vibrate)
            vibrate(50);
        // The notification's tap target opens the main activity on this mode's page.
        Intent intent = new Intent(this, StopWatchMainActivity.class);
        // The extra is the page: 0 stopwatch, 1 both timers, 2 clock.
        intent.putExtra("mode", (mode + 1) / 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Update service notification
        n_2 nb = notification.builder;
        nb.g = pendingIntent;
        // Mode 3 only swaps the icon and never enters the foreground, which is why
        // hideNotification also cancels by id.
        if (mode == 3)
            nb.q.icon = R.drawable.ic_alarm_off_white_24dp;
        else
            startForeground(notificationId, nb.a());

        actionTime = time;
        AppLogger.log("Start SW/Timer/Clock " + mode);

        if (isPaused()) {
            AppLogger.log("Start Time " + baseTime + " > Paused ... " + pausedAt);
            // Resume shifts the base by the paused span. With base 10000, paused at 15000 and
            // resumed at 20000, the base becomes 15000, so elapsed at resume is 5000, just as at
            // pause.
            baseTime = baseTime - pausedAt + time;// Begining
        } else {
            baseTime = time; // Begining
            displayedTime = -1;
            // With a midnight base, elapsed equals the time of day: 14:30:05 gives 52205000 ms.
            if (mode == 3) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                baseTime = c.getTimeInMillis();
            }
        }
        application.saveLong(prefKeyBase, baseTime);// Store the base
        // The state must be 2 before scheduleTick, which only draws and reschedules while running.
        serviceState = 2;
        scheduleTick();
        clockFace.setRunning(true);
        if (mode == 0)
            application.startStopWatch();
        else if (mode == 1)
            application.startTimer1();
        else if (mode == 2)
            application.startTimer2();
    }

    /**
     * Called to stop the clock.
     */
    public final void stop() {
        // A longer pulse than start and pause use.
        vibrate(150);
        serviceState = 1; // STOP
        hideNotification();
        if (mode == 0)
            application.stopStopWatch();
        else if (mode == 1)
            application.stopTimer1();
        else if (mode == 2)
            application.stopTimer2();
        clockFace.setRunning(false);
        displayedTime = -1;
        // Draws zero elapsed, which timers display as their full duration.
        refreshDisplay(0);
        refreshDisplay(0);
        // Clears both the in-memory and the stored base, so the next start begins fresh.
        baseTime = 0;
        application.saveLong(prefKeyBase, 0);

    }

    public final void scheduleTick() {
        // While suspended, the tick chain ends here and no further callback is posted.
        if (suspended)
            return;
        /* schedule the next update */
        lastTickTime = Calendar.getInstance().getTimeInMillis();
        // Elapsed time uses the base from before the mode 3 recomputation below.
        long curtime = lastTickTime - baseTime;
        if (serviceState == 2) {
            refreshDisplay(curtime);

            long now = Calendar.getInstance().getTimeInMillis();
            // The time-of-day base is recomputed every tick, so the count restarts from midnight
            // once the date changes.
            if (mode == 3) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                baseTime = c.getTimeInMillis();
                AppLogger.log("Start " + baseTime);
            }
            // The delay lands on the next whole elapsed second: 12345 ms gives diff 345 and delay
            // 655. A negative elapsed value makes diff negative, for example -200 gives 1200,
            // which the cap cuts to 1000.
            long diff = curtime % 1000;
            AppLogger.log("Start Time " + (now - baseTime) + " current : " + now + " :diff: " + diff + " > Time: " + curtime);

            // Wait until the next full second
            long delay = 1000 - diff;
            if (delay > 1000)
                delay = 1000;
            // Posted on the service's handler, so onDestroy's removeCallbacksAndMessages cancels
            // the pending tick.
            handler.postDelayed(new OverlaySetupTask(this, 1), delay);
        }
    }

    /**
     * Called first in onCreate, before the handler, notification, renderer or layout params exist.
     */
    public abstract void initLayout();
}
