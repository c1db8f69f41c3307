package common;

import android.util.Log;

/**
 * The application's logger, and the base of the animation actions: start and stop, with a one-shot
 * flag and reverse that a subclass may give.
 */
public abstract class AppLog {

    public static void debug(String message) {
        Log.d("STOPWATCH", message);
    }

    public static void info(String message) {
        Log.i("STOPWATCH", message);
    }

    public abstract void start();

    public abstract void stop();

    public boolean isOneShot() {
        return false;
    }

    public void reverse() {
    }
}
