/*
 * Holds a context and a mode, and initialize() does what the mode selects. OverlaySetupTask builds
 * one with mode 0 when it sets up ads.
 */
package app.overlay;

import android.content.ContextWrapper;
import android.util.Log;

import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;

public final class AdInitializer {
    public final int mode;
    public final ContextWrapper context;

    public AdInitializer(ContextWrapper context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    public final void initialize() {
        switch (mode) {
            // Mode 0 only casts the context to FloatingClockService, which throws
            // ClassCastException for any other context type.
            case 0:
                ((FloatingClockService) this.context).getClass();
                return;
            default:
                // Any other mode expects a StopWatchMainActivity and marks ads enabled on it.
                StopWatchMainActivity activity = (StopWatchMainActivity) this.context;
                activity.adsEnabled = true;
                Log.e("ADV", "Initialized !!! ");
                return;
        }
    }
}
