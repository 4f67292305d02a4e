package dev.supreme.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity as Robolectric starts it, with the WebView and the bridge object the page gets. */
final class Host {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final WebView webView = ReflectionHelpers.getField(activity, "webView");
    final ShadowWebView web = shadowOf(webView);
    final MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) web.getJavascriptInterface("AndroidBridge");

    String lastJs() {
        idle();
        return web.getLastEvaluatedJavascript();
    }

    /** Marks the page's script log, so that a later check sees only what came after. */
    void mark() {
        webView.evaluateJavascript("mark", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
