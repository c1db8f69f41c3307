package support;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class ServiceHolder {

    /**
     * Tints the drawable with the given colour; 0 leaves it untinted.
     */
    public static void applyTint(Drawable drawable, int tint) {
        drawable.setTintList(tint == 0 ? null : ColorStateList.valueOf(tint));
    }
}
