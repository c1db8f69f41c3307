/*
 * Applies seek bar moves to the overlay size (type 0) or opacity (any other type). Every progress
 * change, whether from the user or not, is raised to a minimum, saved under SIZE or ALPHA, and
 * pushed to the stopwatch, both timers and the clock when each service is not null. Overlays
 * therefore update while the bar is dragged; the touch start and stop callbacks do nothing.
 */
package app.overlay;

import android.util.Log;
import android.widget.SeekBar;

import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;

public final class SizeAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final StopWatchMainActivity activity;

    public final int type;

    public SizeAlphaSeekListener(StopWatchMainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (type) {
            case 0:
                onSizeChanged(seekBar, progress, fromUser);
                break;
            default:
                onAlphaChanged(seekBar, progress, fromUser);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (type == 0) {
            onSizeStart(seekBar);
        } else {
            onAlphaStart(seekBar);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (type == 0) {
            onSizeStop(seekBar);
        } else {
            onAlphaStop(seekBar);
        }
    }

    void onSizeChanged(SeekBar sb, int prog, boolean b) {
        Log.e("SIZE", "New " + prog);
        StopWatchMainActivity activity = this.activity;
        // Sizes below 50 are raised to 50 before saving: progress 30 stores and applies 50, while
        // progress 120 stays 120.
        if (prog < 50) prog = 50;
        activity.size = prog;
        activity.app.saveInt("SIZE", prog);
        AppLogger.info("Change size " + activity);
        if (activity.timer1Service != null) {
            AppLogger.info("Change size to timer");
            activity.timer1Service.setSize(prog);
        }
        if (activity.timer2Service != null) {
            AppLogger.info("Change size to timer");
            activity.timer2Service.setSize(prog);
        }
        if (activity.stopwatchService != null) {
            AppLogger.info("Change size to sw");
            activity.stopwatchService.setSize(prog);
        }
        if (activity.app.clockService != null) {
            activity.app.clockService.setSize(prog);
        }
    }



    void onSizeStart(SeekBar seekBar) {
    }


    void onSizeStop(SeekBar seekBar) {
    }


    void onAlphaStart(SeekBar sb) {
    }


    void onAlphaChanged(SeekBar sb, int progress, boolean b) {
        StopWatchMainActivity activity = this.activity;
        boolean isPro = StopWatchMainActivity.isPro;
        // Opacity below 20 is raised to 20, so progress 5 saves and applies 20;
        // ServiceBindingListener reads ALPHA, default 255, when a service connects.
        if (progress < 20) progress = 20;
        activity.app.saveInt("ALPHA", progress);
        if (activity.stopwatchService != null) {
            activity.stopwatchService.setAlpha(progress);
        }
        if (activity.timer1Service != null) {
            activity.timer1Service.setAlpha(progress);
        }
        if (activity.timer2Service != null) {
            activity.timer2Service.setAlpha(progress);
        }
        if (activity.app.clockService != null) {
            activity.app.clockService.setAlpha(progress);
        }
    }


    void onAlphaStop(SeekBar sb) {
    }


}
