package app.overlay;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;

public final class NotificationState {

    public boolean shown;
    public RemoteViews remoteViews;
    public final NotificationManager notificationManager;
    public final FloatingClockService context;
    public final int notificationId;
    public final StopwatchApplication application;
    public z.n_2 settings;
    public String text;

    /**
     * text starts null and shown starts false.
     */
    public NotificationState(FloatingClockService c, int id) {
        context = c;
        notificationId = id;
        text = null;
        shown = false;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Throws ClassCastException unless the application context is a StopwatchApplication.
        application = (StopwatchApplication) context.getApplicationContext();

    }

}
