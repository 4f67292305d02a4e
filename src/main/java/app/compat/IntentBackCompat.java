/*
 * Static wrappers for two newer platform calls: back-callback registration at a fixed priority of
 * 1,000,000, and typed retrieval of a nested Intent extra.
 */
package app.compat;

import android.content.Intent;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class IntentBackCompat {
    public static void registerBackCallback(OnBackInvokedDispatcher d, OnBackInvokedCallback cb) {
        d.registerOnBackInvokedCallback(1_000_000, cb);
    }

    public static Object getIntentExtra(Intent i) {
        return i.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }
}
