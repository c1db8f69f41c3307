/*
 * Writes debug and info messages to the platform log under one shared tag.
 */
package common;

import android.util.Log;

/**
 * The application's logger.
 */
public final class AppLog {

    public static void debug(String message) {
        Log.d("STOPWATCH", message);
    }

    public static void info(String message) {
        Log.i("STOPWATCH", message);
    }
}
