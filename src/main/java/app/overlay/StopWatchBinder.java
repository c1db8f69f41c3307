/*
 * Binder that carries a StopWatchService instance to ServiceBindingListener, which casts to it on
 * connect.
 */
package app.overlay;

import android.os.Binder;

import fr.melsanix.app.flaotingstopwatch.StopWatchService;

public final class StopWatchBinder extends Binder {

    public final StopWatchService service;

    public StopWatchBinder(StopWatchService service)
    {
        this.service = service;
    }
}
