/*
 * Drives casting for the app's web page: showPicker records a pending URL, title and live flag,
 * then either loads it into an already connected session or opens the device chooser, and
 * loadPending turns that pending state into a load request. All state is static and shared through
 * the single INSTANCE, and readiness, the casting flag and the device name are cached between
 * calls. Results reach the page through notifyJs, which posts a window.__spCasting call to the
 * main thread.
 */
package dev.supreme.player;

import app.compat.CastSessionListener;
import app.compat.DispatchRunnable;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/** Envia mídia para um receptor Cast e informa o estado da transmissão à página via JavaScript. */
@StabilityInferred(parameters = 0)
public final class Chromecast {
    public static final Chromecast INSTANCE = new Chromecast();
    private static final String TAG = "SupremeCast";
    /**
     * Bound to the main looper so notifyJs can be called from any thread and still evaluate script
     * on the UI thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** URL pendente a ser carregada no receptor. */
    public static volatile String pendingUrl = "";
    private static volatile String pendingTitle = "Supreme Player";
    private static volatile boolean pendingLive = false;
    /**
     * Cached results that the getters read back; ready, isCasting, deviceName and notifyJs
     * overwrite them as a side effect.
     */
    private static volatile boolean lastReady = false;
    private static volatile boolean lastCasting = false;
    private static volatile String lastName = "";

    private static MainActivity bound;
    private static SessionManagerListener<CastSession> sessionListener;

    private Chromecast() {}

    private SessionManagerListener<CastSession> listener(MainActivity activity) {
        // A new CastSessionListener is built when the activity changes or none exists, so repeated
        // attach calls with the same activity reuse one instance.
        if (bound != activity || sessionListener == null) {
            bound = activity;
            sessionListener = new CastSessionListener(activity, 0);
        }
        return sessionListener;
    }

    public void attach(MainActivity activity) {
        lastReady = ready(activity);
        if (!lastReady) return;
        try {
            CastContext ctx = CastContext.getSharedInstance(activity);
            ctx.getSessionManager().addSessionManagerListener(listener(activity), CastSession.class);
            // Reports a session that was already connected before this activity attached, so the
            // page shows it without waiting for a listener event.
            if (isCasting(activity)) {
                notifyJs(activity, true, deviceName(activity), "");
            }
        } catch (Exception e) {
            Log.e(TAG, "attach", e);
        }
    }

    public void detach(MainActivity activity) {
        if (!TvApplication.castReady) return;
        try {
            if (sessionListener != null) {
                CastContext.getSharedInstance(activity).getSessionManager()
                    .removeSessionManagerListener(sessionListener, CastSession.class);
            }
        } catch (Exception ignored) { }
        // Clears the binding only for the same activity, so detaching a stale activity does not
        // drop another activity's binding.
        if (bound == activity) { bound = null; sessionListener = null; }
    }

    /** Carrega a mídia pendente na sessão atual do receptor. */
    public void loadPending(Context ctx) {
        String url = pendingUrl;
        // An empty pendingUrl means nothing to send; the method also returns quietly when there is
        // no session or no RemoteMediaClient. pendingUrl is not cleared here; stop clears it.
        if (url.length() == 0) return;
        CastSession session = null;
        try { session = CastContext.getSharedInstance(ctx).getSessionManager().getCurrentCastSession(); }
        catch (Exception ignored) { }
        if (session == null) return;
        RemoteMediaClient rmc = session.getRemoteMediaClient();
        if (rmc == null) return;
        MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        md.putString(MediaMetadata.KEY_TITLE, pendingTitle);
        // pendingLive picks STREAM_TYPE_LIVE, otherwise STREAM_TYPE_BUFFERED; the content type is
        // guessed from the URL by mimeFor.
        int streamType = pendingLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
        MediaInfo info = new MediaInfo.Builder(url)
            .setStreamType(streamType)
            .setContentType(mimeFor(url))
            .setMetadata(md)
            .build();
        try {
            MediaLoadRequestData req = new MediaLoadRequestData.Builder()
                .setMediaInfo(info)
                .setAutoplay(true)
                .build();
            rmc.load(req);
        } catch (Exception e) { Log.e(TAG, "load", e); }
    }

    public boolean ready(Context ctx) {
        // Checks run cheapest first: the flag set in TvApplication.onCreate, then the services
        // check, then the shared CastContext. The two early returns leave lastReady untouched.
        if (!TvApplication.castReady) return false;
        if (!playServicesOk(ctx)) return false;
        try { CastContext.getSharedInstance(ctx); lastReady = true; return true; }
        catch (Exception e) { lastReady = false; return false; }
    }

    public boolean playServicesOk(Context ctx) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx,
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS;
        } catch (Exception e) { return false; }
    }

    public boolean isCasting(Context ctx) {
        boolean on = false;
        try {
            CastSession session = CastContext.getSharedInstance(ctx)
                .getSessionManager().getCurrentCastSession();
            on = session != null && session.isConnected();
        } catch (Exception ignored) { }
        // lastCasting always follows the probe, but lastName is refreshed only while connected, so
        // it keeps the previous name after a disconnect.
        lastCasting = on;
        if (on) lastName = deviceName(ctx);
        return on;
    }

    public boolean getLastCasting() {
        return lastCasting;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean getLastReady() {
        return lastReady;
    }

    public void setLastCasting(boolean lastCasting) {
        Chromecast.lastCasting = lastCasting;
    }

    public void setLastName(String lastName) {
        Chromecast.lastName = lastName;
    }

    public void setLastReady(boolean lastReady) {
        Chromecast.lastReady = lastReady;
    }

    /** Abre a lista de TVs, ou carrega a mídia direto se já houver uma sessão ativa. */
    public void showPicker(Activity activity, String url, String title, boolean live) {
        // Pending values are stored before any check, so even a failed attempt replaces the
        // previous URL, title and live flag.
        pendingUrl = StringsKt.trim(url).toString();
        pendingTitle = StringsKt.isBlank(title) ? "Supreme Player" : title;
        pendingLive = live;
        // Each failure path passes null to notifyJs when the activity is not a MainActivity, which
        // turns the report into a no-op.
        if (!ready(activity)) { notifyJs(activity instanceof MainActivity ? (MainActivity) activity : null, false, "",
            "Este aparelho não tem os serviços do Google para transmitir."); return; }
        if (pendingUrl.length() == 0) { notifyJs(activity instanceof MainActivity ? (MainActivity) activity : null, isCasting(activity),
            deviceName(activity), "Abra um vídeo antes de transmitir."); return; }
        // With a connected session there is no chooser: the media is loaded straight away and the
        // page is told which device it is on.
        if (isCasting(activity)) {
            loadPending(activity);
            notifyJs(activity instanceof MainActivity ? (MainActivity) activity : null,
                true, deviceName(activity), "");
            return;
        }
        try {
            CastContext ctx = CastContext.getSharedInstance(activity);
            MediaRouteSelector sel = ctx.getMergedSelector();
            // A null selector is turned into an exception so it ends in the same catch and error
            // message as a failed dialog.
            if (sel == null) throw new IllegalStateException("sem rotas Cast");
            ContextThemeWrapper tw = new ContextThemeWrapper(activity, R.style.Theme_Supreme_CastChooser);
            MediaRouteChooserDialog dialog = new MediaRouteChooserDialog(tw);
            dialog.setRouteSelector(sel);
            // Dismissing the chooser, whether or not a device was picked, restores immersive mode
            // on a MainActivity.
            dialog.setOnDismissListener(d -> {
                MainActivity ma = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (ma != null) ma.restoreImmersive();
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "picker", e);
            notifyJs(activity instanceof MainActivity ? (MainActivity) activity : null, false, "",
                "Não foi possível abrir a lista de TVs.");
        }
    }

    public void stop(Context ctx) {
        // Passing true ends the session and stops casting on the receiver; failures are ignored so
        // the local state below is still reset, while lastReady is kept and the page is not
        // notified.
        try { CastContext.getSharedInstance(ctx).getSessionManager().endCurrentSession(true); }
        catch (Exception ignored) { }
        pendingUrl = ""; lastCasting = false; lastName = "";
    }

    /** Reenvia o estado Cast atual para a página. */
    public void syncToPage(MainActivity activity) {
        // The cached lastReady short-circuits the full readiness probe; ready runs only when the
        // cache says false.
        if (!lastReady && !ready(activity)) return;
        notifyJs(activity, isCasting(activity), deviceName(activity), "");
    }

    public void notifyJs(MainActivity activity, boolean on, String name, String err) {
        try {
            // A null activity returns before the caches are touched, so failed reports from
            // non-MainActivity callers leave them as they were.
            if (activity == null) return;
            lastCasting = on; lastName = name;
            // For a connected device named Sala the script is
            // window.__spCasting&&window.__spCasting({"on":true,"name":"Sala","error":""}); the &&
            // guard skips the call when the page has not defined the function.
            String payload = "window.__spCasting&&window.__spCasting(" +
                new JSONObject()
                    .put("on", on).put("name", name).put("error", err).toString() + ")";
            // The payload is built on the caller's thread and evaluated later on the main thread
            // through the handler.
            main.post(new DispatchRunnable(activity, payload, 0));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String deviceName(Context ctx) {
        String n = "";
        try {
            CastSession s = CastContext.getSharedInstance(ctx).getSessionManager().getCurrentCastSession();
            CastDevice d = s != null ? s.getCastDevice() : null;
            String friendlyName = d != null ? d.getFriendlyName() : null;
            // Any missing step (no session, device or friendly name) or an exception leaves the
            // empty string, and lastName is overwritten with it too.
            if (friendlyName != null) n = friendlyName;
        } catch (Exception ignored) { }
        lastName = n;
        return n;
    }

    public static void handleActivityMessage(MainActivity activity, String js) {
        try { activity.evalJs(js); } catch (Exception ignored) { }
    }

    private static String mimeFor(String url) {
        String p = Uri.parse(url).getPath();
        if (p == null) p = "";
        // Lower-casing with Locale.ROOT makes the suffix tests case-insensitive under any device
        // locale, so a path ending in /Movie.MKV maps to video/x-matroska.
        String lp = p.toLowerCase(Locale.ROOT);
        String lu = url.toLowerCase(Locale.ROOT);
        // Order matters: the HLS and DASH tests also look at the whole URL, not just the path, so
        // they win over the path-suffix tests below them. Anything unmatched falls back to HLS.
        if (lp.endsWith(".m3u8") || StringsKt.contains(lu, "m3u8", false) || StringsKt.contains(lu, "format=hls", false))
            return "application/x-mpegURL";
        if (lp.endsWith(".mpd") || StringsKt.contains(lu, "mpd", false))
            return "application/dash+xml";
        if (lp.endsWith(".mp4") || StringsKt.contains(lu, "format=mp4", false))
            return "video/mp4";
        if (lp.endsWith(".mkv")) return "video/x-matroska";
        if (lp.endsWith(".webm")) return "video/webm";
        if (lp.endsWith(".ts") || lp.endsWith(".m2ts")) return "video/mp2t";
        return "application/x-mpegURL";
    }

    // Rethrows without wrapping; the checked JSONException is not declared by notifyJs.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
