/*
 * Reports one player attempt's outcome to its NativeLive owner exactly once. The first STATE_READY
 * or error sets the shared readyState holder, cancels the owner's ready wait and calls report with
 * this attempt's requestId and generation. Callbacks whose generation no longer matches
 * owner.generation are ignored. A live HLS source that becomes ready also gets follow-up work
 * posted to the owner's handler, and every video size change resizes the stage.
 */
package app.compat;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import dev.supreme.player.NativeLive;

import kotlin.jvm.internal.Ref;

// Ouvinte com identidade ligada à tentativa, à geração da vitrine e à fonte montada.
public final class PlaybackListener implements Player.Listener {
    public final NativeLive owner;
    public final Ref.BooleanRef readyState;
    public final int generation;
    public final int requestId;
    public final String sourceUrl;
    public final ExoPlayer player;

    public PlaybackListener(NativeLive owner, Ref.BooleanRef readyState, int generation, int requestId, String sourceUrl, ExoPlayer player) {
        this.owner = owner;
        this.readyState = readyState;
        this.generation = generation;
        this.requestId = requestId;
        this.sourceUrl = sourceUrl;
        this.player = player;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // Checking the holder first means ready and error exclude each other: whichever arrives
        // first wins.
        if (readyState.element || generation != owner.generation || playbackState != Player.STATE_READY) {
            return;
        }
        readyState.element = true;
        owner.cancelReadyWait();
        owner.report(requestId, true, generation);
        if (owner.detectKind(sourceUrl) != ContainerFormat.HLS) {
            return;
        }
        ExoPlayer readyPlayer = player;
        if (!readyPlayer.isCurrentMediaItemLive()) {
            return;
        }
        owner.handler.post(new LiveStreamRunnable(generation, owner, readyPlayer));
    }

    // A falha só é relatada uma vez e só para a geração atual.
    @Override
    public final void onPlayerError(PlaybackException error) {
        if (readyState.element || generation != owner.generation) {
            return;
        }
        readyState.element = true;
        owner.cancelReadyWait();
        owner.report(requestId, false, generation);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Width is scaled by the pixel aspect ratio, so 1440x1080 at ratio 1.333 gives 1920/1080 ≈
        // 1.78. A zero side is skipped so there is no division by zero.
        float width = videoSize.width * videoSize.pixelWidthHeightRatio;
        float height = videoSize.height;
        if (width > 0.0f && height > 0.0f) {
            owner.stage.setAspectRatio(width / height);
        }
    }
}
