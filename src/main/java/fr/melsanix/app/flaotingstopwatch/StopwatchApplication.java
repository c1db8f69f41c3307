/*
 * Process-wide hub that owns the app's preferences and starts, binds and stops the floating
 * stopwatch, the two timer services and the clock service. onCreate must run first: it sets the
 * static instance, loads preferences and creates the ServiceConnectionHolder for each service,
 * which the start and stop methods read. A start path does nothing when the service reference is
 * already set or its holder reports bound. On API 23 and later it asks the main activity to
 * request overlay permission instead, when drawing over other apps is not allowed. A stop path
 * calls the holder's beginStop, and when it does stop the service, writes false to that service's
 * preference flag and calls endStop.
 */
package fr.melsanix.app.flaotingstopwatch;

import common.AppLog;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import app.overlay.ServiceBindingListener;

import binding.ServiceConnectionHolder;

public class StopwatchApplication extends Application {

    /**
     * Assigned in onCreate, so it is null before the application object has been created.
     */
    public static StopwatchApplication instance;
    public SharedPreferences preferences;
    /**
     * Must be set before any start method reaches its no-overlay-permission branch, which calls
     * it.
     */
    public StopWatchMainActivity mainActivity;
    /**
     * The start methods check these references and skip starting a service whose reference is
     * already set.
     */
    public StopWatchService stopWatchService;
    public TimerService timerService;
    public TimerService2 timerService2;
    public ClockService clockService;
    public boolean clockRunning;
    public long clockElapsed;
    public long clockStartTime;
    public long stopWatchElapsed;
    public long timer1Elapsed;
    public long timer2Elapsed;
    public boolean stopWatchShown = false;
    public boolean notifEnabled;
    public int proDaysRemaining;

    public ServiceConnectionHolder stopWatchConnection;
    public ServiceConnectionHolder timer1Connection;
    public ServiceConnectionHolder timer2Connection;
    public ServiceConnectionHolder clockConnection;

    /**
     * Returns the stored size, or 100 when none has been saved.
     */
    public final int getSize() {
        return preferences.getInt("SIZE", 100);
    }


    /**
     * Each listener is built with a distinct int: 0 for the stopwatch, 1 for the clock, 2 for
     * timer 1 and 3 for timer 2. These are the connections passed to bindService and unbindService
     * below.
     */
    public final ServiceBindingListener stopWatchServiceConnection = new ServiceBindingListener(this, 0);
    public final ServiceBindingListener clockServiceConnection = new ServiceBindingListener(this, 1);
    public final ServiceBindingListener timer1ServiceConnection = new ServiceBindingListener(this, 2);
    public final ServiceBindingListener timer2ServiceConnection = new ServiceBindingListener(this, 3);

    public StopwatchApplication() {
    }

    /**
     * Returns true when either the PRO or the PROTMP flag is set.
     */
    public final boolean isPro() {
        return preferences.getBoolean("PRO", false)
                || preferences.getBoolean("PROTMP", false)
                ;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public final void saveInt(String name, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public final void saveLong(String name, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }


    public final void saveBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }


    /**
     * If the clock service is already attached it is simply started again with 0 and true.
     * Otherwise, when not bound, the service is started and then bound. Starting it first keeps it
     * running after an unbind until stopService is called.
     */
    public final void startClockService() {
        if (clockService != null) {
            Log.d("APP", "Clock Service != null");
            clockService.start(0L, true);
            return;
        }
        if (!clockConnection.isBound()) {
            AppLog.debug("### Not binded ###");
            if (Build.VERSION.SDK_INT >= 23) {
                AppLog.debug("SDK");
                if (Settings.canDrawOverlays(StopwatchApplication.this)) {
                    ServiceBindingListener connection = clockServiceConnection;
                    AppLog.debug("### Start Timer service ###");
                    startService(new Intent(StopwatchApplication.this, ClockService.class));
                    // BIND_AUTO_CREATE creates the service if it is not running, and
                    // BIND_IMPORTANT raises its priority.
                    bindService(new Intent(StopwatchApplication.this, ClockService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                } else {
                    mainActivity.requestOverlayPermission();
                }
            } else {
                startService(new Intent(StopwatchApplication.this, ClockService.class));
                bindService(new Intent(StopwatchApplication.this, ClockService.class), clockServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        }
    }


    /**
     * When unbound it starts and binds the service; when already bound it sends the holder's
     * command instead.
     */
    public final void startStopWatch() {
        if (!stopWatchConnection.isBound()) {
            startStopWatchService();
        } else {
            stopWatchConnection.sendCommand();
        }
    }

    public final void startStopWatchService() {
        if (stopWatchService != null) {
            return;
        }
        if (!stopWatchConnection.isBound()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(StopwatchApplication.this)) {
                    ServiceBindingListener connection = stopWatchServiceConnection;
                    AppLog.debug("### Start Sw service ###");
                    startService(new Intent(StopwatchApplication.this, StopWatchService.class));
                    bindService(new Intent(StopwatchApplication.this, StopWatchService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                } else {
                    mainActivity.requestOverlayPermission();
                }
            } else {
                AppLog.info("Can start service (old)");
                startService(new Intent(StopwatchApplication.this, StopWatchService.class));
                bindService(new Intent(StopwatchApplication.this, StopWatchService.class), stopWatchServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        } else {
            Log.e("ERROR", "Already binded");
        }
    }

    /**
     * Unlike startStopWatch, sendCommand runs in both cases, including right after a bind has been
     * requested but before it connects.
     */
    public final void startTimer1() {
        if (!timer1Connection.isBound()) {
            startTimer1Service();
        }
        timer1Connection.sendCommand();
    }

    public final void startTimer1Service() {
        if (timerService != null) {
            return;
        }
        if (!timer1Connection.isBound()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(StopwatchApplication.this)) {
                    ServiceBindingListener connection = timer1ServiceConnection;
                    AppLog.debug("### Start Timer 1 service ###");
                    startService(new Intent(StopwatchApplication.this, TimerService.class));
                    bindService(new Intent(StopwatchApplication.this, TimerService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                } else {
                    mainActivity.requestOverlayPermission();
                }
            } else {
                startService(new Intent(StopwatchApplication.this, TimerService.class));
                bindService(new Intent(StopwatchApplication.this, TimerService.class), timer1ServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        } else {
            AppLog.debug("Already binded");
        }
    }

    public final void startTimer2() {
        if (!timer2Connection.isBound()) {
            startTimer2Service();
        }
        timer2Connection.sendCommand();
    }

    public final void startTimer2Service() {
        if (timerService2 != null) {
            return;
        }
        if (!timer2Connection.isBound()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(StopwatchApplication.this)) {
                    ServiceBindingListener connection = timer2ServiceConnection;
                    AppLog.debug("### Start Timer 2 service ###");
                    startService(new Intent(StopwatchApplication.this, TimerService2.class));
                    bindService(new Intent(StopwatchApplication.this, TimerService2.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                } else {
                    mainActivity.requestOverlayPermission();
                }
            } else {
                startService(new Intent(StopwatchApplication.this, TimerService2.class));
                bindService(new Intent(StopwatchApplication.this, TimerService2.class), timer2ServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        } else {
            AppLog.debug("Already binded");
        }
    }

    /**
     * beginStop always runs, but the service is stopped and unbound only when it is attached, not
     * shown and bound. The finally block writes SWSERV false and calls endStop even when
     * unbindService throws IllegalArgumentException for a connection that is not registered.
     */
    public final void stopStopWatch() {
        stopWatchConnection.beginStop();
        if (stopWatchService != null
                && !stopWatchService.shown
                && stopWatchConnection.isBound()) {
            ServiceBindingListener connection = stopWatchServiceConnection;
            if (connection != null) {
                try {
                    stopService(new Intent(StopwatchApplication.this, StopWatchService.class));
                    unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Log.e("Main", "Not binded ");
                } finally {
                    saveBoolean("SWSERV", false);
                    stopWatchConnection.endStop();
                }
            }
        }
    }

    /**
     * Same sequence as stopStopWatch, for timer 1 and its TIMER1SERV flag.
     */
    public final void stopTimer1() {
        timer1Connection.beginStop();
        if (timerService != null
                && !timerService.shown
                && timer1Connection.isBound()) {
            ServiceBindingListener connection = timer1ServiceConnection;
            if (connection != null) {
                try {
                    stopService(new Intent(StopwatchApplication.this, TimerService.class));
                    unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Log.e("Main", "Not binded ");
                } finally {
                    saveBoolean("TIMER1SERV", false);
                    timer1Connection.endStop();
                }
            }
        }
    }

    /**
     * Same sequence as stopStopWatch, for timer 2 and its TIMER2SERV flag.
     */
    public final void stopTimer2() {
        timer2Connection.beginStop();
        if (timerService2 != null
                && !timerService2.shown
                && timer2Connection.isBound()) {
            ServiceBindingListener connection = timer2ServiceConnection;
            if (connection != null) {
                try {
                    stopService(new Intent(StopwatchApplication.this, TimerService2.class));
                    unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Log.e("Main", "Not binded ");
                } finally {
                    saveBoolean("TIMER2SERV", false);
                    timer2Connection.endStop();
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // instance and preferences are set before anything else because the other methods read
        // both.
        instance = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        stopWatchService = null;
        // Each of the four holders is created with the same value, 11.
        stopWatchConnection = new ServiceConnectionHolder(11);
        clockConnection = new ServiceConnectionHolder(11);
        timer1Connection = new ServiceConnectionHolder(11);
        timer2Connection = new ServiceConnectionHolder(11);
        // Restores whether the stopwatch was shown, false when never saved.
        stopWatchShown = preferences.getBoolean("SWISSHOW", false);


        NotificationReceiver sw_notification_receiver = new NotificationReceiver();

    }

    @Override
    public final void onLowMemory() {
        Log.e("STOPWATCH", "### ON LOW MEMORY CALLED !!!!!!");
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        Log.e("STOPWATCH", "### ON TRIM MEMORY CALLED !!!!!!" + level);
        super.onTrimMemory(level);
    }

}
