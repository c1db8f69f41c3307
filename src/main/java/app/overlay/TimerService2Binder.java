/*
 * Binder that hands a TimerService2 instance to ServiceBindingListener's timer 2 connect callback.
 */
package app.overlay;

import android.os.Binder;

import fr.melsanix.app.flaotingstopwatch.TimerService2;

public final class TimerService2Binder extends Binder {
    public final TimerService2 service;

    public TimerService2Binder(TimerService2 service)
    {
        super();
        this.service=service;
    }
}
