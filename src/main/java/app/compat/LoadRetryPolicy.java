/*
 * Load error policy that keeps all other default behaviour but fixes the minimum retry count at 2.
 */
package app.compat;

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

public final class LoadRetryPolicy extends DefaultLoadErrorHandlingPolicy {

    @Override
    public final int getMinimumLoadableRetryCount(int loadErrorCount) {
        // The argument is ignored, so every loadable gets the same minimum.
        return 2;
    }
}
