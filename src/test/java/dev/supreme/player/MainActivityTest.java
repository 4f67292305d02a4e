/*
 * Robolectric checks of MainActivity as Host starts it. They cover the start-up page load and the
 * single update check, the block on an old WebView, and the bridge's identity, clipboard,
 * orientation and exit answers. They also cover the keys forwarded to the page and the safe-area
 * insets the page is sent. Most checks idle the main looper and then read the last script the
 * WebView evaluated.
 */
package dev.supreme.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.compat.UpdateChecker;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsThePageRegistersTheBridgeAndChecksForUpdatesOnce() throws Exception {
        try (MockWebServer proxy = new MockWebServer()) {
            // Neither queued response ever answers, so any update request hangs at the local proxy
            // instead of going out, and a second connection would still be recorded.
            for (int i = 0; i < 2; i++) proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            proxy.start();
            // Routes HTTPS through the local proxy, so each update request shows up there as a
            // CONNECT tunnel request.
            System.setProperty("https.proxyHost", proxy.getHostName());
            System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
            // The in-progress flag is static and may still be set from an earlier case; resetting
            // it lets the first Host start a check.
            UpdateChecker.updateInProgress.set(false);
            Host first = new Host();
            new Host();
            assertEquals("file:///android_asset/webos/index.html", first.web.getLastLoadedUrl());
            assertNotNull(first.bridge);
            // Two activities started, but only one CONNECT arrives within the wait: the second
            // start begins no new check while the first hangs.
            assertEquals("CONNECT", proxy.takeRequest(10, TimeUnit.SECONDS).getMethod());
            assertNull(proxy.takeRequest(1, TimeUnit.SECONDS));
        } finally {
            // The proxy properties apply to the whole JVM, so they are cleared even when an
            // assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void oldWebViewIsBlockedAndFecharClosesTheTask() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "54.0.2840.85";
        // A WebView at version 54 gets the blocking dialog and no bridge; the dialog's positive
        // button finishes the activity.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        Host old = new Host();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(old.bridge);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(old.activity.isFinishing());

        webViewPackage.versionName = "55.0.2883.91";
        // Clears the recorded dialogs, so a null latest dialog shows that version 55 is not
        // blocked.
        ShadowAlertDialog.reset();
        Host current = new Host();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(current.bridge);
    }

    @Test
    public void identityAnswers() {
        Host host = new Host();
        MainActivity.AndroidBridge bridge = host.bridge;
        // The device id is android- followed by 32 lower-case hex digits, and it stays the same
        // between calls.
        assertTrue(bridge.getDeviceId().matches("android-[0-9a-f]{32}"));
        assertEquals(bridge.getDeviceId(), bridge.getDeviceId());

        String mac = bridge.getMac();
        // The MAC is 02 followed by five more upper-case hex pairs. The code is six digits with no
        // leading zero and is the same across activities.
        assertTrue(mac, mac.matches("02(:[0-9A-F]{2}){5}"));
        String code = bridge.getDeviceCode();
        assertTrue(code.matches("[1-9][0-9]{5}"));
        assertEquals(code, new Host().bridge.getDeviceCode());
        // Changing ANDROID_ID changes both the MAC and the code, so both are derived from it.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd5678ef90");
        assertNotEquals(mac, bridge.getMac());
        assertNotEquals(code, bridge.getDeviceCode());

        mac = bridge.getMac();
        android.content.SharedPreferences prefs = host.activity.getSharedPreferences("supreme_mac_lock", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        // With the store cleared, a lower-case MAC is saved in upper case; a later, different MAC
        // leaves the saved one in place.
        bridge.rememberMac(mac.toLowerCase());
        assertEquals(mac, prefs.getString("mac", null));
        bridge.rememberMac("02:11:22:33:44:55");
        assertEquals(mac, prefs.getString("mac", null));

        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard text longer than 20,000 characters is cut to its first 20,000; shorter text
        // comes back whole.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "x".repeat(25_000)));
        assertEquals("x".repeat(20_000), bridge.getClipboard());
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "link"));
        assertEquals("link", bridge.getClipboard());

        // The cutout insets are sent as JSON with keys l, t, r and b, in that order.
        assertEquals("{\"l\":" + host.activity.getCutoutLeft() + ",\"t\":" + host.activity.getCutoutTop() + ",\"r\":"
                + host.activity.getCutoutRight() + ",\"b\":" + host.activity.getCutoutBottom() + "}", bridge.getCutoutInsets());
    }

    @Test
    public void uiActions() {
        Host host = new Host();
        InputMethodManager imm = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(host.webView, 0);
        host.bridge.hideIME();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A request for portrait still leaves the activity on sensor landscape.
        host.bridge.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());

        host.bridge.exit();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void remoteKeysReachThePage() {
        Host host = new Host();
        // Each pair is an Android key code and the keyCode the page's script must receive for it.
        int[][] keys = {
            {KeyEvent.KEYCODE_BACK, 461}, {KeyEvent.KEYCODE_MEDIA_PLAY, 415}, {KeyEvent.KEYCODE_MEDIA_PAUSE, 19},
            {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 10252}, {KeyEvent.KEYCODE_HEADSETHOOK, 10252},
            {KeyEvent.KEYCODE_MEDIA_REWIND, 412}, {KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 417},
            {KeyEvent.KEYCODE_CHANNEL_UP, 33}, {KeyEvent.KEYCODE_CHANNEL_DOWN, 34},
        };
        for (int[] key : keys) {
            assertTrue(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
            assertTrue(host.lastJs(), host.lastJs().contains("keyCode: " + key[1] + ","));
        }
        host.mark();
        // Volume up is not consumed, and no script follows the mark.
        assertFalse(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("mark", host.lastJs());

        String hold = "window.__spFavoriteHold&&window.__spFavoriteHold()";
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // A center press released after 300 ms sends no hold, even a second later. Enter held down
        // sends the hold script at 550 ms after the press, and not at 549.
        Host.advance(300);
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Host.advance(1000);
        assertNotEquals(hold, host.lastJs());
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.advance(549);
        assertNotEquals(hold, host.lastJs());
        Host.advance(1);
        assertEquals(hold, host.lastJs());
    }

    @Test
    public void insetsReachThePage() {
        Host host = new Host();
        View root = ((FrameLayout) host.activity.findViewById(android.R.id.content)).getChildAt(0);
        // A 48 px top cutout reaches the page unchanged as the safe area.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(0, 48, 0, 0)).build());
        assertTrue(host.lastJs(), host.lastJs().contains("window.__soSafePx={l:0,t:48,r:0,b:0}"));

        // With a touchscreen, hidden status bars and the display turned 90 degrees, the status bar
        // height is reserved on the left; at 270 degrees it moves to the right.
        shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        int statusBar = host.activity.getResources().getDimensionPixelSize(
                host.activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        WindowInsetsCompat none = new WindowInsetsCompat.Builder()
                .setVisible(WindowInsetsCompat.Type.statusBars(), false).build();
        shadowOf(host.activity.getDisplay()).setRotation(Surface.ROTATION_90);
        ViewCompat.dispatchApplyWindowInsets(root, none);
        assertTrue(host.lastJs(), host.lastJs().contains("window.__soSafePx={l:" + statusBar + ",t:0,r:0,b:0}"));
        shadowOf(host.activity.getDisplay()).setRotation(Surface.ROTATION_270);
        ViewCompat.dispatchApplyWindowInsets(root, none);
        assertTrue(host.lastJs(), host.lastJs().contains("window.__soSafePx={l:0,t:0,r:" + statusBar + ",b:0}"));
    }
}
