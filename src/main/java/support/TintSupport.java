/*
 * Wraps one colour in a ColorStateList, so the drawable shows that tint in every state.
 */
package support;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class TintSupport {

    /**
     * Tints the drawable with the given colour; 0 leaves it as it is.
     */
    public static void applyTint(Drawable drawable, int tint) {
        // Zero is fully transparent black, so it doubles as the no-tint marker.
        if (tint != 0) drawable.setTintList(ColorStateList.valueOf(tint));
    }
}
