/*
 * Receives binding callbacks for the four overlay services and wires each service into the app
 * once it connects. The type chosen at construction selects the stopwatch, clock, timer 1 or timer
 * 2 path for both connect and disconnect. On connect the service is taken from its in-process
 * binder and stored on StopwatchApplication (clock and timers also on ServiceHolder). It is then
 * configured from saved preferences and handed to the main activity, after which a pending
 * command, a recorded start time or the last saved run is restored. On disconnect the
 * application's reference is cleared.
 */
package app.overlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import fr.melsanix.app.flaotingstopwatch.ClockService;
import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;
import fr.melsanix.app.flaotingstopwatch.StopWatchService;
import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;
import fr.melsanix.app.flaotingstopwatch.TimerService;
import fr.melsanix.app.flaotingstopwatch.TimerService2;
import services.ServiceHolder;

public final class ServiceBindingListener implements ServiceConnection {

    public final StopwatchApplication application;
    public final int type;

    public ServiceBindingListener(StopwatchApplication application, int type) {
        this.application = application;
        this.type = type;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Type 0 is the stopwatch, 1 the clock, 2 timer 1 and any other value timer 2;
        // onServiceDisconnected uses the same mapping.
        switch (type) {
            case 0:
                onConnectedStopWatch(className, service);
                break;
            case 1:
                onConnectedClock(className, service);
                break;
            case 2:
                onConnectedTimer1(className, service);
                break;
            default:
                onConnectedTimer2(className, service);
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        switch (type) {
            case 0:
                onDisconnectStopWatch(className);
                break;
            case 1:
                onDisconnectClock(className);
                break;
            case 2:
                onDisconnectTimer1(className);
                break;
            default:
                onDisconnectTimer2(className);
                break;
        }
    }

    /**
     * Besides clearing the reference, a stopwatch disconnect logs, vibrates for 200 ms and shows a
     * long toast; the other three disconnect paths only null their field.
     */
    void onDisconnectStopWatch(ComponentName className) {
        Log.e("MAIN APP","Service disconnected");
        Vibrator v = (Vibrator) application.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);
        Toast.makeText(application, " ****** KILLED ME ****** ", Toast.LENGTH_LONG).show();
        application.stopWatchService=null;
    }

    void onConnectedStopWatch(ComponentName className, IBinder service) {
        // The cast requires the service to return a StopWatchBinder from the same process; any
        // other IBinder throws ClassCastException. The binder's service field can be null, so only
        // the else branch uses s.
        StopWatchService s = ((StopWatchBinder)service).service;
        application.stopWatchService = s;
        if (s==null) {
            AppLogger.debug("null service");
        } else {
            // Current settings are pushed into the new service before any start call, with VIBRATE
            // defaulting to true and ALPHA to 255 when nothing is saved.
            s.setSize(application.getSize());
            s.setVibrate(application.preferences.getBoolean("VIBRATE", true));
            s.setAlpha(application.preferences.getInt("ALPHA",255));

            // Calls bind() on the application's stopwatch connection and saves SWSERV as true;
            // setting act.stopwatchService lets StopwatchClickListener's toggle use this service
            // instead of fetching it from the application.
            application.stopWatchConnection.bind();
            application.saveBoolean("SWSERV", true);
            StopWatchMainActivity act = application.mainActivity;
            act.stopwatchService = s;
            // Restore order: a pending command (anything but -1) is replayed first; otherwise a
            // nonzero stopwatchStartMillis, which the toggle records on each tap even while the
            // service is still null, starts the service from that moment; only when neither is set
            // are the saved preferences used.
            if (act.stopwatchCommand != -1) {
                application.mainActivity.sendStopwatchCommand(act.stopwatchCommand);
            }
            else if (application.mainActivity.stopwatchStartMillis!=0) {
                Log.e("MAIN","Start it !! " + application.mainActivity.stopwatchStartMillis);
                application.stopWatchService.start(application.mainActivity.stopwatchStartMillis,true);
            } else {
                Log.v("MAIN", "Was shown ? " + application.stopWatchShown + " | is swhown ? " + application.stopWatchService.shown );
                // If the overlay was shown before but the new service is not showing, the saved
                // SWLASTTHM command, default 0, is sent again.
                if (application.stopWatchShown && !application.stopWatchService.shown) {
                    application.mainActivity.sendStopwatchCommand(application.preferences.getInt("SWLASTTHM", 0));
                }
                // A nonzero SWLASTIME restarts the stopwatch from that saved time, both in the
                // service and through application.startStopWatch; the default 0 means nothing is
                // resumed.
                long timer = application.preferences.getLong("SWLASTIME", 0);
                Log.e("MAIN", "Restart time " + timer);
                if (timer!=0) {
                    if (application.stopWatchService!=null) {
                        Log.e("SW","Start it ! " + timer);
                        application.stopWatchService.start(timer,true);
                    }
                    application.startStopWatch();
                }
            }

        }

    }

    void onDisconnectClock(ComponentName className) {
        application.clockService=null;
    }

    /**
     * The clock is always started at once with start(0, true). After that, any pending clock
     * command is replayed.
     */
    void onConnectedClock(ComponentName className, IBinder service) {
        Log.e("ServiceConnection", "Clock Bind");
        ClockService s = ((ClockServiceBinder)service).service;
        application.clockService = s;
        ServiceHolder.clockService = application.clockService;
        s.setSize(application.getSize());
        s.setAlpha(application.preferences.getInt("ALPHA",255));
        application.clockConnection.bind();
        s.start(0, true);
        if (application.mainActivity.clockCommand!=-1) {
            AppLogger.debug("Display Clock");
            application.mainActivity.sendClockCommand(application.mainActivity.clockCommand);
        }
    }

    void onDisconnectTimer2(ComponentName className) {
        application.timerService2=null;
    }


    /**
     * Same sequence as timer 1, using the TIMER2 preference keys, timerService2, timer2Connection
     * and the activity's timer2 fields.
     */
    void onConnectedTimer2(ComponentName className, IBinder service) {
        TimerService2 s = ((TimerService2Binder)service).service;
        application.timerService2 = s;
        ServiceHolder.timer2Service = application.timerService2;

        // All settings are applied before bind() and before any start call: TIMER2TIME defaults to
        // 600, VIBRATE to true, TIMERSOUND to false and ALPHA to 255.
        s.setStartTime(application.preferences.getInt("TIMER2TIME", 600));
        s.setSize(application.getSize());
        s.setVibrate(application.preferences.getBoolean("VIBRATE", true));
        s.soundEnabled = application.preferences.getBoolean("TIMERSOUND", false);
        s.setAlpha(application.preferences.getInt("ALPHA",255));

        application.timer2Connection.bind();
        application.saveBoolean("TIMER2SERV", true);
        StopWatchMainActivity act = application.mainActivity;
        act.timer2Service = s;
        // Same three-way restore as the stopwatch: a pending timer2Command, then
        // timer2StartMillis, then the TIMER2LASTTHM and TIMER2LASTIME preferences.
        if (act.timer2Command != -1) {
            AppLogger.debug("Display Timer 2");
            application.mainActivity.sendTimer2Command(application.mainActivity.timer2Command);
        } else if (application.mainActivity.timer2StartMillis!=0) {
            application.timerService2.start(application.mainActivity.timer2StartMillis,true);
        } else {
            if (application.mainActivity.timer2WasShown && !application.timerService2.shown) {
                application.mainActivity.sendTimer2Command(application.preferences.getInt("TIMER2LASTTHM", 0));
            }
            long timer = application.preferences.getLong("TIMER2LASTIME", 0);
            if (timer!=0) {
                if (application.timerService2!=null) {
                    Log.e("TIMER","Start it ! " + timer);
                    application.timerService2.start(timer,true);
                }
                application.startTimer2();
            }
        }
    }

    void onDisconnectTimer1(ComponentName className) {
        application.timerService=null;
    }

    /**
     * Timer 1 mirrors the timer 2 path with TIMER1 keys, timerService, timer1Connection and the
     * activity's timer1 fields; TIMER1TIME also defaults to 600.
     */
    void onConnectedTimer1(ComponentName className, IBinder service) {
        TimerService s = ((TimerServiceBinder)service).service;
        application.timerService = s;
        ServiceHolder.timer1Service = application.timerService;

        s.setStartTime(application.preferences.getInt("TIMER1TIME", 600));
        s.setSize(application.getSize());
        s.setVibrate(application.preferences.getBoolean("VIBRATE", true));
        s.soundEnabled = application.preferences.getBoolean("TIMERSOUND", false);
        s.setAlpha(application.preferences.getInt("ALPHA",255));

        application.timer1Connection.bind();
        application.saveBoolean("TIMER1SERV", true);
        StopWatchMainActivity act = application.mainActivity;
        act.timer1Service = s;
        if (act.timer1Command != -1) {
            AppLogger.debug("Display Timer");
            application.mainActivity.sendTimer1Command(application.mainActivity.timer1Command);
        } else if (application.mainActivity.timer1StartMillis!=0) {
            application.timerService.start(application.mainActivity.timer1StartMillis,true);
        } else {
            if (application.mainActivity.timer1WasShown && !application.timerService.shown) {
                application.mainActivity.sendTimer1Command(application.preferences.getInt("TIMER1LASTTHM", 0));
            }
            long timer = application.preferences.getLong("TIMER1LASTIME", 0);
            if (timer!=0) {
                if (application.timerService!=null) {
                    Log.e("TIMER","Start it ! " + timer);
                    application.timerService.start(timer,true);
                }
                application.startTimer1();
            }
        }
    }
}
