/*
 * The native video layer under the page: a stage (AspectRatioFrameLayout with a SurfaceView) sits
 * in the root under the WebView and one ExoPlayer plays into it. Each play is an attempt with its
 * own generation, ready flag and PlaybackListener; only the current generation may tell the page
 * its outcome, through window.__spNative({"id":…,"epoch":…,"ok":…}). A ready wait reports
 * failure once when neither ready nor an error came in time.
 */
package dev.supreme.player;

import app.compat.ContainerFormat;
import app.compat.LoadRetryPolicy;
import app.compat.NativeLiveRunnable;
import app.compat.PlaybackListener;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.util.Locale;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeLive {
    /** How long an attempt may take to become ready before the page is told it failed. */
    static final long READY_TIMEOUT_MS = 15_000L;

    private final MainActivity activity;
    private final FrameLayout root;
    private final WebView webView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AspectRatioFrameLayout stage;
    private final SurfaceView surface;
    private final Runnable readyWait = new NativeLiveRunnable(this, 0);

    /** Changes with every play, stop and release; callbacks of another generation stay silent. */
    public volatile int generation = 0;
    private ExoPlayer player;
    private PlaybackListener listener;
    private Ref.BooleanRef readyState;
    private int requestId;
    private double epoch;
    private String url = "";
    private boolean resumeOnForeground;

    public NativeLive(MainActivity activity, FrameLayout root, WebView webView) {
        this.activity = activity;
        this.root = root;
        this.webView = webView;
        stage = new AspectRatioFrameLayout(activity);
        surface = new SurfaceView(activity);
        stage.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Puts the stage into the root, under the WebView added after it, hidden until a play. */
    public void attach() {
        stage.setVisibility(View.GONE);
        root.addView(stage, 0, new FrameLayout.LayoutParams(0, 0));
    }

    public void play(String url, double x, double y, double w, double h, double id, double epoch, int hidePlayer) {
        generation++;
        cancelReadyWait();
        if (player == null) {
            player = new ExoPlayer.Builder(activity).build();
            player.setVideoSurfaceView(surface);
        }
        if (listener != null) player.removeListener(listener);
        this.url = url;
        this.requestId = (int) id;
        this.epoch = epoch;
        readyState = new Ref.BooleanRef();
        listener = new PlaybackListener(this, readyState, generation, requestId, url, player);
        player.addListener(listener);

        layStage(x, y, w, h);
        // hidePlayer keeps the picture out of sight while the stream still plays.
        stage.setVisibility(hidePlayer != 0 ? View.INVISIBLE : View.VISIBLE);

        player.setMediaSource(mediaSource(url));
        player.prepare();
        player.setPlayWhenReady(true);
        handler.postDelayed(readyWait, READY_TIMEOUT_MS);
    }

    /** Re-lays the stage, for the current request only. */
    public void move(double x, double y, double w, double h, double id, double epoch) {
        if ((int) id != requestId || epoch != this.epoch || url.isEmpty()) return;
        layStage(x, y, w, h);
    }

    public void stop() {
        generation++;
        cancelReadyWait();
        if (player != null) {
            player.stop();
            player.clearMediaItems();
        }
        stage.setVisibility(View.GONE);
        url = "";
    }

    public String currentUrl() {
        return url;
    }

    /** Maps the page's aspect names to the stage's resize modes; anything else fits. */
    public void setAspect(String mode) {
        switch (mode == null ? "" : mode.toLowerCase(Locale.ROOT)) {
            case "fill":
            case "stretch":
                stage.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case "zoom":
            case "cover":
                stage.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
            default:
                stage.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
        }
    }

    public void pauseForBackground() {
        resumeOnForeground = player != null && player.getPlayWhenReady();
        if (player != null) player.setPlayWhenReady(false);
    }

    /** Resumes on the next main-loop turn, once the activity's surface is back. */
    public void resumeFromBackground() {
        if (resumeOnForeground) handler.post(new NativeLiveRunnable(this, 1));
    }

    public void release() {
        generation++;
        cancelReadyWait();
        if (player != null) {
            player.release();
            player = null;
        }
        url = "";
    }

    public void cancelReadyWait() {
        handler.removeCallbacks(readyWait);
    }

    /** Tells the page the outcome of a request, when that attempt is still the current one. */
    public void report(int requestId, boolean ok, int generation) {
        if (generation != this.generation) return;
        try {
            String payload = new JSONObject().put("id", requestId).put("epoch", epoch).put("ok", ok).toString();
            webView.evaluateJavascript("window.__spNative&&window.__spNative(" + payload + ")", null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Classifies a stream URL the way Chromecast's content type guess does. */
    public ContainerFormat detectKind(String url) {
        String path = Uri.parse(url).getPath();
        String lp = path == null ? "" : path.toLowerCase(Locale.ROOT);
        String lu = url.toLowerCase(Locale.ROOT);
        if (lp.endsWith(".m3u8") || StringsKt.contains(lu, "m3u8", false) || StringsKt.contains(lu, "format=hls", false)) {
            return ContainerFormat.HLS;
        }
        if (lp.endsWith(".mp4") || StringsKt.contains(lu, "format=mp4", false)) return ContainerFormat.MP4;
        if (lp.endsWith(".ts") || lp.endsWith(".m2ts")) return ContainerFormat.TS;
        return ContainerFormat.UNKNOWN;
    }

    /** The ready wait ran out: the current attempt fails once, unless ready or an error came first. */
    public static void runScheduledTask(NativeLive live) {
        Ref.BooleanRef ready = live.readyState;
        if (ready == null || ready.element) return;
        ready.element = true;
        live.report(live.requestId, false, live.generation);
    }

    /** The deferred resume after the activity came back to the foreground. */
    public static void runDeferredTask(NativeLive live) {
        if (live.player != null && live.resumeOnForeground) live.player.setPlayWhenReady(true);
    }

    private void layStage(double x, double y, double w, double h) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) Math.round(w), (int) Math.round(h));
        lp.leftMargin = (int) Math.round(x);
        lp.topMargin = (int) Math.round(y);
        stage.setLayoutParams(lp);
    }

    private MediaSource mediaSource(String url) {
        DataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(MainActivity.APP_USER_AGENT)
                .setAllowCrossProtocolRedirects(true);
        DataSource.Factory data = new DefaultDataSource.Factory(activity, http);
        MediaItem item = MediaItem.fromUri(url);
        if (detectKind(url) == ContainerFormat.HLS) {
            return new HlsMediaSource.Factory(data).setLoadErrorHandlingPolicy(new LoadRetryPolicy()).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(data).setLoadErrorHandlingPolicy(new LoadRetryPolicy()).createMediaSource(item);
    }
}
