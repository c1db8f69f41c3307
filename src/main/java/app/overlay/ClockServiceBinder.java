/*
 * A client that binds receives this object and calls the service through its service field.
 */
package app.overlay;

import android.os.Binder;

import fr.melsanix.app.flaotingstopwatch.ClockService;

/**
 * Carries the ClockService it was built with; the reference never changes.
 */
public final class ClockServiceBinder extends Binder {
    public final ClockService service;

    public ClockServiceBinder(ClockService s) {
        service = s;
    }

}
