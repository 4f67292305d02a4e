/*
 * WebViewClient that, after every page load finishes, pushes display cutout data into the page's
 * JavaScript and, once casting is ready, calls Chromecast.syncToPage for the activity.
 */
package app.compat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import dev.supreme.player.Chromecast;
import dev.supreme.player.MainActivity;
import dev.supreme.player.TvApplication;

public final class PlayerWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public PlayerWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.pushCutoutToJs();
        // Both steps repeat on each finished load, so a reloaded page gets them again.
        if (TvApplication.castReady) {
            Chromecast.INSTANCE.syncToPage(activity);
        }
    }
}
