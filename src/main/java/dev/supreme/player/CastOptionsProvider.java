/*
 * Supplies the Cast framework's configuration: a fixed receiver application id, and null for
 * additional session providers.
 */
package dev.supreme.player;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

@StabilityInferred(parameters = 1)
public final class CastOptionsProvider implements OptionsProvider {
    public static final int $stable = 0;

    @Override
    public CastOptions getCastOptions(Context context) {
        // With this flag set, ending the sender's session also stops the receiver application on
        // the TV.
        CastOptions options = new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setStopReceiverApplicationWhenEndingSession(true)
                .build();
        return options;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
