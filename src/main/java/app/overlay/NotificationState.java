/*
 * Groups what one floating-clock service uses to post and update a notification under a fixed id:
 * the system NotificationManager, the application object, a RemoteViews and builder, and a last
 * title and intents flag.
 */
package app.overlay;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;

public final class NotificationState {

    public boolean intentsSet;
    public RemoteViews remoteViews;
    public final NotificationManager notificationManager;
    public final FloatingClockService service;
    public final int notificationId;
    public final StopwatchApplication application;
    public z.n_2 builder;
    public String lastTitle;

    /**
     * lastTitle starts null and intentsSet starts false.
     */
    public NotificationState(FloatingClockService c, int id) {
        service = c;
        notificationId = id;
        lastTitle = null;
        intentsSet = false;

        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast needs the service's application context to be a StopwatchApplication, or
        // construction throws ClassCastException.
        application = (StopwatchApplication) service.getApplicationContext();

    }

}
