// Stand-in for the fragment host: k is its fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public final class r_2 {
    public final G_2 k;

    public r_2(Activity activity) {
        k = new G_2(activity);
    }
}
