// Stand-in for the fragment manager: the activity that its fragments belong to.
package androidx.fragment.app;

import android.app.Activity;

public final class G_2 {
    final Activity activity;

    G_2(Activity activity) {
        this.activity = activity;
    }
}
