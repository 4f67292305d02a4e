/*
 * Keeps the page in step with the Cast session: a session that starts or resumes gets the pending
 * media loaded and the page told the device name; ending, ended or suspended sessions tell the page
 * casting stopped; a failed start or resume tells it with an error message.
 */
package app.compat;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import dev.supreme.player.Chromecast;
import dev.supreme.player.MainActivity;

public final class CastSessionListener implements SessionManagerListener<CastSession> {
    public final MainActivity activity;
    /** 0: the activity's session listener (the one kind built). */
    public final int kind;

    public CastSessionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private void connected() {
        Chromecast.INSTANCE.loadPending(activity);
        Chromecast.INSTANCE.notifyJs(activity, true, Chromecast.INSTANCE.deviceName(activity), "");
    }

    private void disconnected(String error) {
        Chromecast.INSTANCE.notifyJs(activity, false, "", error);
    }

    @Override
    public final void onSessionStarting(CastSession session) {
    }

    @Override
    public final void onSessionStarted(CastSession session, String sessionId) {
        connected();
    }

    @Override
    public final void onSessionStartFailed(CastSession session, int error) {
        disconnected("N\u00e3o foi poss\u00edvel conectar \u00e0 TV.");
    }

    @Override
    public final void onSessionEnding(CastSession session) {
        disconnected("");
    }

    @Override
    public final void onSessionEnded(CastSession session, int error) {
        disconnected("");
    }

    @Override
    public final void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public final void onSessionResumed(CastSession session, boolean wasSuspended) {
        connected();
    }

    @Override
    public final void onSessionResumeFailed(CastSession session, int error) {
        disconnected("N\u00e3o foi poss\u00edvel conectar \u00e0 TV.");
    }

    @Override
    public final void onSessionSuspended(CastSession session, int reason) {
        disconnected("");
    }
}
