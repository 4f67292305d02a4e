/*
 * Runnable that performs one AndroidBridge action later, chosen by kind: 0 postExit, 1
 * postStopNative, 2 postSetOrientation, 3 postStopCast, and any other value postHideIme. Each case
 * calls the matching static MainActivity.AndroidBridge helper with the stored bridge.
 */
package app.compat;

import dev.supreme.player.MainActivity;

public final class AndroidBridgeRunnable implements Runnable {

    public final int kind;
    public final MainActivity.AndroidBridge bridge;

    public AndroidBridgeRunnable(MainActivity.AndroidBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.AndroidBridge.postExit(bridge);
                break;
            case 1:
                MainActivity.AndroidBridge.postStopNative(bridge);
                break;
            case 2:
                MainActivity.AndroidBridge.postSetOrientation(bridge);
                break;
            case 3:
                MainActivity.AndroidBridge.postStopCast(bridge);
                break;
            default:
                MainActivity.AndroidBridge.postHideIme(bridge);
                break;
        }
    }
}
