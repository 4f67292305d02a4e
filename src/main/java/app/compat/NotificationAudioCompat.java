/*
 * Static one-call wrappers over notification channels, receiver registration, audio focus, job
 * constraints and configuration; each returns the platform result unchanged or returns nothing.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class NotificationAudioCompat {
    public static void noOp() {}

    /**
     * Uses the same fixed channel id as createAvailabilityChannel, so it finds that channel once
     * it is registered and returns null before then.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager m) {
        return m.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance is fixed at high; only the display name varies.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createChannel(String channelId, int importance, String name) {
        // The parameters arrive as id, importance, name and are reordered for the constructor.
        return new NotificationChannel(channelId, name, importance);
    }

    public static Intent registerReceiverNotExported(Context c, BroadcastReceiver r, IntentFilter f) {
        // Returns the first matching sticky broadcast, or null.
        return c.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
    }

    public static AudioFocusRequest.Builder newAudioFocusBuilder(int gain) {
        return new AudioFocusRequest.Builder(gain);
    }

    public static AudioFocusRequest.Builder copyAudioFocusBuilder(AudioFocusRequest r) {
        // The builder starts from the given request's settings, so a single field can be changed
        // before building a new request.
        return new AudioFocusRequest.Builder(r);
    }

    public static void doNothing() {}

    public static void abandonFocus(AudioManager am, AudioFocusRequest r) {
        // The platform's result code is discarded.
        am.abandonAudioFocusRequest(r);
    }

    public static void requireStorageNotLow(JobInfo.Builder b) {
        b.setRequiresStorageNotLow(true);
    }

    public static void setColorMode(Configuration cfg, int mode) {
        cfg.colorMode = mode;
    }
}
