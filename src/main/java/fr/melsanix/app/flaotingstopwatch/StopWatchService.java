package fr.melsanix.app.flaotingstopwatch;

import android.content.Intent;
import android.os.IBinder;

import app.overlay.FloatingClockService;
import app.overlay.StopWatchBinder;

public class StopWatchService extends FloatingClockService {

    public final StopWatchBinder binder = new StopWatchBinder(this);

    @Override
    public final void initLayout() {

        // prefKeyBase is the same "SWLASTIME" key that the main activity checks to decide whether to
        // restart this service.
        notificationId = 1337;
        tag = "StopWatchService";

        prefKeyX = "SWPOSX";
        prefKeyY = "SWPOSY";

        prefKeyShown = "SWISSHOW";
        prefKeyBase = "SWLASTIME";
        prefKeyLayout = "SWLASTTHM";
        mode=0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

}
