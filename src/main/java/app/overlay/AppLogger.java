/*
 * Writes info, debug and verbose messages to the platform log, all under one shared tag.
 */
package app.overlay;

import android.util.Log;

public final class AppLogger {

    public static void info(String message) {
        Log.i("OVERLAY", message);
    }

    public static void debug(String message) {
        Log.d("OVERLAY", message);
    }

    public static void log(String message) {
        Log.v("OVERLAY", message);
    }
}
