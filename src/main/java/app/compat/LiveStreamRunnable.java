/*
 * Follow-up for a live HLS stream that became ready: takes the player to the live edge, but only
 * while the attempt it was posted for is still NativeLive's current generation.
 */
package app.compat;

import androidx.media3.exoplayer.ExoPlayer;

import dev.supreme.player.NativeLive;

public final class LiveStreamRunnable implements Runnable {
    public final int generation;
    public final NativeLive owner;
    public final ExoPlayer player;

    public LiveStreamRunnable(int generation, NativeLive owner, ExoPlayer player) {
        this.generation = generation;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void run() {
        if (generation != owner.generation) return;
        player.seekToDefaultPosition();
    }
}
