/*
 * Binder that hands a TimerService instance to ServiceBindingListener's timer 1 connect callback.
 */
package app.overlay;

import android.os.Binder;

import fr.melsanix.app.flaotingstopwatch.TimerService;

public final class TimerServiceBinder extends Binder {
    public final TimerService service;

    public TimerServiceBinder(TimerService service)
    {
        super();
        this.service=service;
    }
}
