/*
 * Sets up the floating overlay service for the first timer. initLayout gives it notification id
 * 1338, mode 1 and its own TIMER preference keys, and binding returns a TimerServiceBinder for
 * this service.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.content.Intent;
import android.os.IBinder;

import app.overlay.FloatingClockService;
import app.overlay.TimerServiceBinder;

public class TimerService extends FloatingClockService {

    public final TimerServiceBinder timerBinder = new TimerServiceBinder(this);

    @Override
    public final void initLayout() {
        notificationId = 1338;
        tag = "TimerService";
        prefKeyX = "TIMERPOSX";
        prefKeyY = "TIMERPOSY";
        prefKeyShown = "TIMERISSHOW";
        prefKeyBase = "TIMER1LASTIME";
        prefKeyLayout = "TIMER1LASTTHM";
        mode = 1;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return timerBinder;
    }


}
