// Stand-in for the compat notification builder: f text, g content intent, i priority, n custom
// view, o channel id, q the notification's icon, when and vibrate; a() builds a real Notification.
package z;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

public final class n_2 {

    private final Context context;
    private CharSequence title;
    private Uri sound;
    private boolean ongoing;
    public CharSequence f;
    public PendingIntent g;
    public int i;
    public RemoteViews n;
    public String o;
    public final Notification q = new Notification();

    public n_2(Context context, String channel) {
        this.context = context;
        o = channel;
        q.when = System.currentTimeMillis();
    }

    public n_2 d(CharSequence title) {
        this.title = b(title);
        return this;
    }

    /** Limits a notification text to 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text == null || text.length() <= 5120 ? text : text.subSequence(0, 5120);
    }

    public n_2 f(Uri sound) {
        this.sound = sound;
        return this;
    }

    /** Makes the notification ongoing. */
    public n_2 c() {
        ongoing = true;
        return this;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, o)
                .setSmallIcon(q.icon).setWhen(q.when).setContentTitle(title).setContentText(f)
                .setContentIntent(g).setPriority(i).setOngoing(ongoing).setSound(sound)
                .setVibrate(q.vibrate);
        if (n != null) builder.setCustomContentView(n);
        return builder.build();
    }
}
