/*
 * Builds MainActivity through its full setup on Robolectric and prints the URL its WebView last
 * loaded. For each JavaScript interface it prints the name and the platform, version and device
 * code that interface returns. It asserts nothing.
 */
package dev.supreme.player;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as Android would, on Robolectric, and prints what the page would see. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) ReflectionHelpers.getField(activity, "webView"));
        // ShadowWebView keeps the names and objects given to addJavascriptInterface in this
        // private map.
        Map<String, Object> bridges = ReflectionHelpers.getField(web, "javascriptInterfaces");
        System.out.println("page: " + web.getLastLoadedUrl());
        for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
            // The cast throws ClassCastException if any registered interface is not an
            // AndroidBridge.
            MainActivity.AndroidBridge b = (MainActivity.AndroidBridge) bridge.getValue();
            System.out.println("bridge: " + bridge.getKey());
            System.out.println("getPlatform: " + b.getPlatform());
            System.out.println("getAppVersion: " + b.getAppVersion());
            System.out.println("getDeviceCode: " + b.getDeviceCode());
        }
    }
}
