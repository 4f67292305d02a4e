/*
 * Static wrappers around newer text, media-session and window APIs; two of them build objects and
 * discard the results.
 */
package app.compat;

import android.media.session.MediaSessionManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

public abstract class TextWindowCompat {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void newRemoteUserInfo(int pid, int uid, String pkg) {
        new MediaSessionManager.RemoteUserInfo(pkg, pid, uid);
    }

    public static void buildParams(PrecomputedText.Params.Builder b) {
        b.build();
    }

    public static void setCutoutAlways(WindowManager.LayoutParams lp) {
        // Writes the raw cutout mode value 1 directly into the layout params.
        lp.layoutInDisplayCutoutMode = 1;
    }
}
