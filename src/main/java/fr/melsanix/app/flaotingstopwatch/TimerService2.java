/*
 * Sets up the floating overlay service for the second timer. initLayout gives it notification id
 * 1342, mode 2 and TIMER2 preference keys separate from the first timer's, and binding returns a
 * TimerService2Binder.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.content.Intent;
import android.os.IBinder;

import app.overlay.FloatingClockService;
import app.overlay.TimerService2Binder;

public class TimerService2 extends FloatingClockService {

    public final TimerService2Binder timer2Binder = new TimerService2Binder(this);

    @Override
    public final void initLayout() {
        notificationId = 1342;
        tag = "TimerService2";
        prefKeyX = "TIMER2POSX";
        prefKeyY = "TIMER2POSY";
        prefKeyShown = "TIMER2ISSHOW";
        prefKeyBase = "TIMER2LASTIME";
        prefKeyLayout = "TIMER2LASTTHM";
        mode = 2;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return timer2Binder;
    }


}
