/*
 * Builds notification channels with fixed IDs and display names, and sets a channel's sound,
 * vibration, badge and lock-screen visibility. Each factory returns a new, unregistered object;
 * the setters change only the object they are given, so they must run before that channel is
 * handed to NotificationManager.
 */
package app.overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

/**
 * Sound and vibration must be set before a channel is registered. Android ignores later changes to
 * those settings for an existing ID.
 */
public abstract class NotificationChannels {


    /**
     * High importance, so this channel's notifications may make sound and peek on screen.
     */
    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("fr.melsanix.app.floatingstopwatch.sw.high", "Notification Time Out", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Looks up the ID that createChannel uses; returns null until such a channel is registered.
     */
    public static NotificationChannel getExistingChannel(NotificationManager nm) {
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Same ID that getExistingChannel reads; only the display name follows the argument.
     */
    public static NotificationChannel createChannel(String channelName) {
        return new NotificationChannel("com.google.android.gms.availability",channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }


    /**
     * A null tone, as clearSound passes, leaves the channel silent.
     */
    public static void setSound(NotificationChannel channel,Uri defaultTone) {
        channel.setSound(defaultTone, null);
    }

    /**
     * Each factory uses its own fixed ID, so these channel variants can exist side by side.
     */
    public static NotificationChannel createNoSoundChannel() {
        return new NotificationChannel("fr.melsanix.app.floatingstopwatch.sw.high_nosound_novibration","Time Out No S, no V", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel createSilentChannel() {
        return new NotificationChannel("fr.melsanix.app.floatingstopwatch.sw.high_nosound","Time Out No sound", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clearSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    /**
     * Low importance, so notifications on this channel make no sound.
     */
    public static NotificationChannel createMainChannel() {
        return new NotificationChannel("fr.melsanix.app.floatingstopwatch.sw.low_2", "Running clock", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createAlertChannel() {
        return new NotificationChannel("fr.melsanix.app.floatingstopwatch.sw.high_novibration", "Time Out No vibration", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Stops a launcher badge from being shown for this channel's notifications.
     */
    public static void applyDefaults(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
