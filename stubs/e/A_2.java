// Stand-in for the compat delegate: the host activity, its action bar and the window callback
// that the toolbar action bar reports to.
package e;

import android.app.ActionBar;
import android.app.Activity;

public final class A_2 {

    /** The window callback; d is the action bar whose menu it serves. */
    public static final class Callback {
        public final Activity activity;
        public ActionBar d;

        Callback(Activity activity) {
            this.activity = activity;
        }
    }

    public final Object q;
    public v1.f v;
    public Object w;
    public final CharSequence x;
    public final Callback t;

    A_2(Activity host) {
        q = host;
        x = host.getTitle();
        t = new Callback(host);
    }

    /** Builds the window decor; the plain activity window needs nothing more. */
    public void C() {
    }

    /** Re-creates the options menu. */
    public void b() {
        ((Activity) q).invalidateOptionsMenu();
    }
}
