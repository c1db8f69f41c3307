// Stand-in for the compat night mode: 1 day, 2 night, 3 night while the battery saver is on, -100
// until set. A change re-creates the live activities, which then apply the new mode.
package e;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

public final class o_2 {

    public static int d_3 = -100;
    public static final List<Activity> live = new ArrayList<>();

    public static void m(int mode) {
        if (mode == d_3) return;
        d_3 = mode;
        for (Activity activity : live) {
            boolean shownNight = (activity.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (night(activity) != shownNight) activity.recreate();
        }
    }

    static boolean night(Context context) {
        // Any mode but 2 or 3, unset included, means day here; AppCompat follows the system when
        // unset.
        return d_3 == 2 || d_3 == 3
                && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }
}
