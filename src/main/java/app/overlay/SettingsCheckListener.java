/*
 * Handles the settings switches: each change is saved through the application's saveBoolean and
 * mirrored into a field on the activity or application. Vibrate and timer sound are also pushed
 * into every service the activity currently holds. Null services are skipped;
 * ServiceBindingListener reads the saved value from preferences when it configures them on
 * connect.
 */
package app.overlay;

import android.widget.CompoundButton;

import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;
import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StopWatchMainActivity activity;
    public final int type;

    public SettingsCheckListener(StopWatchMainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Type 0 is timer sound, 1 vibrate, 2 the NOTIF flag, and any other value auto-leave.
        switch (type) {
            case 0:
                timerSwitch(buttonView, isChecked);
                break;
            case 1:
                vibrateSwitch(buttonView, isChecked);
                break;
            case 2:
                notifyAlwaysOnSwitch(buttonView, isChecked);
                break;
            default:
                switchAutoLeave(buttonView, isChecked);
                break;
        }
    }

    void switchAutoLeave(CompoundButton buttonView, boolean isChecked) {
        StopWatchMainActivity activity = this.activity;
        activity.app.saveBoolean("AUTOLEAVE", isChecked);
        activity.autoLeave = isChecked;
    }


    /**
     * Vibrate reaches the stopwatch and both timers; the clock service is given no vibrate setting
     * here or on connect.
     */
    void vibrateSwitch(CompoundButton btn, boolean val) {
        StopWatchMainActivity activity = this.activity;
        activity.vibrate = val;
        activity.app.saveBoolean("VIBRATE", val);
        if (activity.stopwatchService != null) {
            activity.stopwatchService.setVibrate(val);
        }
        if (activity.timer1Service != null) {
            activity.timer1Service.setVibrate(val);
        }
        if (activity.timer2Service != null) {
            activity.timer2Service.setVibrate(val);
        }
    }



    /**
     * Timer sound only concerns the two timers, whose soundEnabled field is written directly.
     */
    void timerSwitch(CompoundButton btn, boolean val) {
        StopWatchMainActivity activity = this.activity;
        activity.app.saveBoolean("TIMERSOUND", val);
        activity.timerSound = val;
        if (activity.timer1Service != null) {
            activity.timer1Service.soundEnabled = val;
        }
        if (activity.timer2Service != null) {
            activity.timer2Service.soundEnabled = val;
        }
    }


    void notifyAlwaysOnSwitch(CompoundButton sw, boolean val) {
        StopwatchApplication app = this.activity.app;
        app.saveBoolean("NOTIF", val);
        app.notifEnabled = val;
    }



}
