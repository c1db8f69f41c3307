/*
 * Sets up the floating-clock overlay: initLayout fills the base class's notification id, log tag,
 * preference keys and mode, and onBind hands out this service's binder.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.content.Intent;
import android.os.IBinder;

import app.overlay.FloatingClockService;
import app.overlay.ClockServiceBinder;

/**
 * Service to handle the floating clock
 */
public class ClockService extends FloatingClockService
{
    /**
     * Built once per service instance, so every bind returns the same binder object.
     */
    public final ClockServiceBinder binder = new ClockServiceBinder(this);

    @Override
    public final void initLayout()
    {
        notificationId = 1339;
        tag            = "ClockService";
        prefKeyX       = "CLOCKPOSX";
        prefKeyY       = "CLOCKPOSY";
        prefKeyShown   = "CLOCKISSHOW";
        prefKeyBase    = "CLOCKLASTIME";
        prefKeyLayout  = "CLOCKLASTTHM";
        // Mode 3 is the same value NotificationReceiver uses to route broadcasts to the clock
        // service.
        mode           = 3;
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        return binder;
    }
}
