/*
 * Asks the drawable whether it has theme attributes that it could resolve.
 */
package theme;

import android.graphics.drawable.Drawable;

public final class ThemeSupport {

    public static boolean canApplyTheme(Drawable drawable) {
        return drawable.canApplyTheme();
    }
}
