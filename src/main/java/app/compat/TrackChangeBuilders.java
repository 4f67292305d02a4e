/*
 * Static one-line helpers that each pass a single value to a platform builder: track-change
 * metrics event builders, ContentInfo builders and package installer session parameters. They hold
 * no state and check nothing, so the caller must make sure the running API level offers the setter
 * it invokes. InstallTask, for example, calls requireUserAction only on API 31 and above.
 */
package app.compat;

import android.content.ClipData;
import android.content.pm.PackageInstaller;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class TrackChangeBuilders {
    /**
     * Each TrackChangeEvent helper changes the given builder in place and returns nothing.
     */
    public static void applyCodecName(TrackChangeEvent.Builder builder, String codecName) {
        builder.setCodecName(codecName);
    }

    public static void applyChannelCount(TrackChangeEvent.Builder builder, int channelCount) {
        builder.setChannelCount(channelCount);
    }

    public static void applyAudioSampleRate(TrackChangeEvent.Builder builder, int sampleRate) {
        builder.setAudioSampleRate(sampleRate);
    }

    /**
     * Marks the session so that the system asks the user to confirm the install.
     */
    public static void requireUserAction(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
    }

    /**
     * Returns a new builder, which the flags, link and extras helpers below fill in.
     */
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void applyBitrate(TrackChangeEvent.Builder builder, int bitrate) {
        builder.setBitrate(bitrate);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setContainerMimeType(mimeType);
    }

    public static void applyFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void applyLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void applyExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void applyWidth(TrackChangeEvent.Builder builder, int width) {
        builder.setWidth(width);
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }

    public static void applyHeight(TrackChangeEvent.Builder builder, int height) {
        builder.setHeight(height);
    }
}
