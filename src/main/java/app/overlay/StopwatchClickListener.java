/*
 * Handles the main screen's overlay buttons: toggling timer 1, timer 2 and the stopwatch, showing
 * the clock, picking one of five display styles per overlay, and opening the time keypad for
 * either timer. Each toggle handler takes the service from the application if the activity lacks
 * it and starts the service if none exists yet. It then uses the tap time and the connection's
 * state to choose stop, pause or start. The tap time stored in the activity's StartMillis fields
 * is also what ServiceBindingListener uses to start a service that connects later.
 */
package app.overlay;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;
import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;

import java.util.Calendar;

public final class StopwatchClickListener implements View.OnClickListener {

    public final StopWatchMainActivity activity;
    public final int type;

    public StopwatchClickListener(StopWatchMainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 5 are timer 1 (toggle, styles 1 to 5), 6 to 12 timer 2 (config, toggle,
        // styles), 13 the stopwatch toggle, 14 to 19 the clock (toggle, styles), and any other
        // value opens the timer 1 keypad.
        switch (type) {
            case 0:
                onClickTimer1Toggle(view);
                break;
            case 1:
                onClickTimer1Style1(view);
                break;
            case 2:
                onClickTimer1Style2(view);
                break;
            case 3:
                onClickTimer1Style3(view);
                break;
            case 4:
                onClickTimer1Style4(view);
                break;
            case 5:
                onClickTimer1Style5(view);
                break;
            case 6:
                onClickTimer2Config(view);
                break;
            case 7:
                onClickTimer2Toggle(view);
                break;
            case 8:
                onClickTimer2Style1(view);
                break;
            case 9:
                onClickTimer2Style2(view);
                break;
            case 10:
                onClickTimer2Style3(view);
                break;
            case 11:
                onClickTimer2Style4(view);
                break;
            case 12:
                onClickTimer2Style5(view);
                break;
            case 13:
                onClickStopwatchToggle(view);
                break;
            case 14:
                onClickClockToggle(view);
                break;
            case 15:
                onClickClockStyle1(view);
                break;
            case 16:
                onClickClockStyle2(view);
                break;
            case 17:
                onClickClockStyle3(view);
                break;
            case 18:
                onClickClockStyle4(view);
                break;
            case 19:
                onClickClockStyle5(view);
                break;
            default:
                onClickTimer1Config(view);
                break;
        }
    }

    void onClickTimer1Toggle(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        StopWatchMainActivity activity = this.activity;
        // If neither the activity nor the application holds a service, startTimer1Service is
        // called, but the service arrives only later through onConnectedTimer1; until then the
        // null checks below skip service calls while the application-level start or stop still
        // runs.
        if (activity.timer1Service == null) {
            activity.timer1Service = activity.app.timerService;
            if (activity.timer1Service == null) {
                Log.e("MainView", "StartService");
                activity.app.startTimer1Service();
            }
        }
        // a second tap within 250 ms stops the timer
        if (now - activity.timer1StartMillis < 250) {
            if (activity.timer1Service != null) {
                activity.timer1Service.stop();
            }
            // The stop tap becomes the new reference time, so another tap within 250 ms of it
            // counts as a second stop.
            activity.timer1StartMillis = now;
            activity.app.stopTimer1();
        } else {
            activity.timer1StartMillis = now;
            // State 2 pauses and broadcasts a toggle, states 0 and 1 start, and any other state
            // changes nothing but the recorded tap time. Example: taps at 10000 and 10400 ms
            // differ by 400, not under 250, so the second tap pauses or starts depending on state.
            int state = activity.app.timer1Connection.state;
            if (state == 2) {
                if (activity.timer1Service != null) {
                    activity.timer1Service.pause(now, true);
                }
                activity.app.timer1Connection.broadcastToggle();
            } else if (state == 1 || state == 0) {
                if (activity.timer1Service != null) {
                    activity.timer1Service.start(now, true);
                }
                activity.app.startTimer1();
            }
        }
    }

    /**
     * Mirror of onClickTimer1Toggle for timer 2, using timerService2, timer2Connection,
     * startTimer2 and stopTimer2.
     */
    void onClickTimer2Toggle(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        StopWatchMainActivity activity = this.activity;
        if (activity.timer2Service == null) {
            activity.timer2Service = activity.app.timerService2;
            if (activity.timer2Service == null) {

                Log.e("MainView", "StartService");
                activity.app.startTimer2Service();
            }
        }
        // The same 250 ms double-tap window as timer 1.
        if (now - activity.timer2StartMillis < 250) {
            if (activity.timer2Service != null) {
                activity.timer2Service.stop();
            }
            activity.timer2StartMillis = now;
            activity.app.stopTimer2();
        } else {
            activity.timer2StartMillis = now;
            int state = activity.app.timer2Connection.state;
            if (state == 2) {
                if (activity.timer2Service != null) {
                    activity.timer2Service.pause(now, true);
                }
                activity.app.timer2Connection.broadcastToggle();
            } else if (state == 1 || state == 0) {
                if (activity.timer2Service != null) {
                    activity.timer2Service.start(now, true);
                }
                activity.app.startTimer2();
            }
        }
    }

    void onClickStopwatchToggle(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        StopWatchMainActivity activity = this.activity;
        if (activity.stopwatchService == null)   {
            activity.stopwatchService = activity.app.stopWatchService;
            if (activity.stopwatchService == null) {
                Log.e("MainView", "StratService");
                activity.app.startStopWatchService();
            }
        }
        // The stopwatch uses the same 250 ms double tap: taps at 5000 and 5200 ms differ by 200
        // and stop it.
        if (now - activity.stopwatchStartMillis < 250) {
            if (activity.stopwatchService != null) {
                activity.stopwatchService.stop();
            }
            activity.app.stopStopWatch();
            // Unlike the timers, the reference time is reset to 0 after a stop, so the next tap is
            // always far outside the window and starts or pauses; 0 also tells
            // onConnectedStopWatch there is no start time to resume.
            activity.stopwatchStartMillis = 0;
        } else {
            activity.stopwatchStartMillis = now;
            int state = activity.app.stopWatchConnection.state;
            if (state == 2) {
                if (activity.stopwatchService != null) {
                    activity.stopwatchService.pause(now, true);
                }
                activity.app.stopWatchConnection.broadcastToggle();
            } else if (state == 1 || state == 0) {
                if (activity.stopwatchService != null) {
                    activity.stopwatchService.start(now, true);
                }
                activity.app.startStopWatch();
            }
        }
    }

    /**
     * The clock has no pause or stop here: a tap starts the service if needed and calls start(0,
     * true). If the service was only just requested it is still null, and onConnectedClock makes
     * the same start call once it connects.
     */
    void onClickClockToggle(View v) {
        StopWatchMainActivity activity = this.activity;
        StopwatchApplication app = activity.app;
        if (app.clockService == null) {
            app.startClockService();
        }
        if (activity.app.clockService != null) {
            activity.app.clockService.start(0, true);
        }
    }

    /**
     * Style n sends command n - 1, giving values 0 to 4. The timer 2 and clock style handlers
     * follow the same mapping, the clock ones through sendClockCommand.
     */
    void onClickTimer1Style1(View view) {
        activity.sendTimer1Command(0);
    }

    void onClickTimer2Style1(View view) {
        activity.sendTimer2Command(0);
    }

    void onClickClockStyle1(View v) {
        activity.sendClockCommand(0);
    }

    void onClickTimer1Style2(View view) {
        activity.sendTimer1Command(1);
    }

    void onClickTimer2Style2(View view) {
        activity.sendTimer2Command(1);
    }

    void onClickClockStyle2(View v) {
        activity.sendClockCommand(1);
    }

    void onClickTimer1Style3(View view) {
        activity.sendTimer1Command(2);
    }

    void onClickTimer2Style3(View view) {
        activity.sendTimer2Command(2);
    }

    void onClickClockStyle3(View v) {
        activity.sendClockCommand(2);
    }

    void onClickTimer1Style4(View view) {
        activity.sendTimer1Command(3);
    }

    void onClickTimer2Style4(View view) {
        activity.sendTimer2Command(3);
    }

    void onClickClockStyle4(View v) {
        activity.sendClockCommand(3);
    }

    void onClickTimer1Style5(View view) {
        activity.sendTimer1Command(4);
    }

    void onClickTimer2Style5(View view) {
        activity.sendTimer2Command(4);
    }

    void onClickClockStyle5(View v) {
        activity.sendClockCommand(4);
    }

    /**
     * Opens the keypad in mode 1, so its close button passes the entered seconds to setTimer1Time;
     * onClickTimer2Config does the same with mode 2 and setTimer2Time.
     */
    void onClickTimer1Config(View v) {
        StopWatchMainActivity activity = this.activity;
        TimeInputDialog dialog = new TimeInputDialog(activity);
        dialog.mode = 1;
        dialog.seconds = 0;
        Dialog dialog1 = dialog.dialog;
        dialog1.show();
        // Setting the decor background alpha to 0 makes the dialog window's own background
        // transparent behind the keypad layout.
        dialog1.getWindow().getDecorView().getBackground().setAlpha(0);
    }

    void onClickTimer2Config(View v) {
        StopWatchMainActivity activity = this.activity;
        TimeInputDialog dialog = new TimeInputDialog(activity);
        dialog.mode = 2;
        dialog.seconds = 0;
        Dialog dialog1 = dialog.dialog;
        dialog1.show();
        dialog1.getWindow().getDecorView().getBackground().setAlpha(0);
    }


}
