/*
 * Thin permission, media and audio wrappers. The has* methods return the raw checkSelfPermission
 * code, PERMISSION_GRANTED or PERMISSION_DENIED, rather than a boolean, so callers must compare
 * the result against PERMISSION_GRANTED.
 */
package app.compat;

import android.app.Activity;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.net.Uri;
import android.webkit.WebSettings;

public abstract class PermissionCompat {
    public static int hasVideoPermission(Activity a) {
        return a.checkSelfPermission("android.permission.READ_MEDIA_VIDEO");
    }

    public static int hasImagesPermission(Activity a) {
        return a.checkSelfPermission("android.permission.READ_MEDIA_IMAGES");
    }

    public static int hasAudioPermission(Activity a) {
        return a.checkSelfPermission("android.permission.READ_MEDIA_AUDIO");
    }

    public static int hasStoragePermission(Activity a) {
        return a.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void requestPermissions(Activity a, String[] perms) {
        // Always uses request code 0, so the result callback cannot tell these requests apart by
        // their code.
        a.requestPermissions(perms, 0);
    }

    public static void setMediaUriCompat(MediaDescription.Builder b, Uri uri) {
        b.setMediaUri(uri);
    }

    public static void disableOffscreenRaster(WebSettings s) {
        s.setOffscreenPreRaster(false);
    }

    public static AudioDeviceInfo[] getOutputDevices(AudioManager am) {
        // Returns the output devices array.
        return am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
