package app.overlay;

import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;

/**
 * Runs one of two jobs picked by mode: 0 stores timeMillis as the service's elapsed time, any
 * other value refreshes the notification text, unless the clock is stopped and not shown.
 */
public final class TimeTask implements Runnable {
    public final int mode;
    public final FloatingClockService service;
    public final long timeMillis;

    public TimeTask(FloatingClockService service, long timeMillis, int mode) {
        this.mode = mode;
        this.service = service;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final FloatingClockService service = this.service;
                long timeMillis = this.timeMillis;
                service.storeElapsed(timeMillis);
                AppLogger.log("Set time " + timeMillis + " start:" + service.baseTime);
                return;
            }
            default: {
                // Float division keeps the fraction so rounding is to the nearest second: 1499 ms
                // gives 1, 1500 ms gives 2.
                long seconds = Math.round(this.timeMillis / 1000.0f);
                FloatingClockService service = this.service;
                // A stopped clock whose window is gone has had its notification hidden since this
                // task was posted: the same condition as in refreshDisplay.
                if (!(service.shown || service.serviceState == 2 || service.isPaused()))
                    return;
                // Negative values are shown as a countdown overrun
                if (seconds < 0) {
                    // formatTime always gets the magnitude; the true flag carries the sign.
                    FloatingClockService.updateNotification(service, StopWatchMainActivity.formatTime(-seconds), true);
                    return;
                } else {
                    FloatingClockService.updateNotification(service, StopWatchMainActivity.formatTime(seconds), false);
                    return;
                }
            }
        }
    }
}
