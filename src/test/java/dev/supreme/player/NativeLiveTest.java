/*
 * Drives NativeLive through the page-facing bridge of a Robolectric activity and checks what it
 * sends back to the page. Each test calls host.bridge methods such as playNative, moveNative,
 * setNativeAspect and stopNative. It then reads the stage view, and through host.lastJs() the last
 * script sent to the page; a result must be exactly report(id, epoch, ok) for that request.
 * Playback runs on the player's own thread, so tests wait through awaitJs. After host.mark(),
 * lastJs() reads "mark" until a new script is sent, which lets a test prove that nothing more was
 * reported.
 */
package dev.supreme.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.ui.AspectRatioFrameLayout;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.compat.ContainerFormat;
import app.compat.PlaybackListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeLiveTest {
    /**
     * A fresh Host for every test, since JUnit makes a new instance of this class per test method;
     * live is read by reflection from its activity's private nativeLive field.
     */
    private final Host host = new Host();
    private final NativeLive live = ReflectionHelpers.getField(host.activity, "nativeLive");

    /**
     * Builds the exact script the page must receive, calling window.__spNative only if the page
     * defined it; report(7, 3, true) gives
     * window.__spNative&&window.__spNative({"id":7,"epoch":3,"ok":true}).
     */
    private static String report(int id, int epoch, boolean ok) {
        return "window.__spNative&&window.__spNative({\"id\":" + id + ",\"epoch\":" + epoch + ",\"ok\":" + ok + "})";
    }

    /** Lets the player's thread and the main looper run until the page's last script is the expected one. */
    private void awaitJs(String expected) throws InterruptedException {
        // Runs up to 1000 rounds of a 10 ms sleep plus Host.advance(10), so about 10 s both of
        // wall time and of advanced time, before the assert below fails with the last script seen.
        for (int i = 0; i < 1000 && !expected.equals(host.lastJs()); i++) {
            Thread.sleep(10);
            Host.advance(10);
        }
        assertEquals(expected, host.lastJs());
    }

    /** A second of 8 kHz 16-bit mono silence as a WAV file. */
    private static File wav() throws Exception {
        // 8000 samples of 2 bytes on one channel make 16000 data bytes per second;
        // ByteBuffer.allocate zero-fills them, and zeros are the silence.
        int data = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte PCM header, little-endian: RIFF size is the file length minus 8 (36 +
        // 16000), then a 16-byte fmt chunk with format 1, 1 channel, 8000 Hz, byte rate 16000,
        // block align 2 and 16 bits, then the data chunk length.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        File f = File.createTempFile("tone", ".wav");
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test
    public void playTellsThePageOkForThatRequest() throws Exception {
        String url = "file://" + wav().getAbsolutePath();
        // 10, 20, 640, 360 become the stage's left margin, top margin, width and height, as
        // moveAndAspectActOnTheCurrentRequest shows; 7 and 3 are the id and epoch the report must
        // echo.
        host.bridge.playNative(url, 10, 20, 640, 360, 7, 3, 0);
        // The URL and the visible stage are set at once, before the player has reported anything.
        assertEquals(url, host.bridge.getNativeUrl());
        assertEquals(View.VISIBLE, live.stage.getVisibility());
        awaitJs(report(7, 3, true));
        host.bridge.stopNative();
        assertEquals("", host.bridge.getNativeUrl());
        assertEquals(View.GONE, live.stage.getVisibility());
    }

    @Test
    public void missingMediaIsReportedOnceAndNotAgainByTheReadyWait() throws Exception {
        // With a last argument of 1 the stage starts INVISIBLE, where the first test passes 0 and
        // sees VISIBLE; the missing file must end in a failure report.
        host.bridge.playNative("file:///no/such/video.mp4", 0, 0, 1, 1, 4, 1, 1);
        assertEquals(View.INVISIBLE, live.stage.getVisibility());
        awaitJs(report(4, 1, false));
        // Once the error is reported, letting the ready timeout pass must not send a second
        // failure for the same request.
        host.mark();
        Host.advance(NativeLive.READY_TIMEOUT_MS + 1);
        assertEquals("mark", host.lastJs());
    }

    @Test
    public void readyWaitReportsFailureWhenNothingComes() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // NO_RESPONSE takes the request and never answers, so the player neither becomes ready
            // nor fails, and only the ready wait can end the attempt.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            host.bridge.playNative(server.url("/live/stream.ts").toString(), 0, 0, 1, 1, 9, 2, 0);
            host.mark();
            // One millisecond before READY_TIMEOUT_MS nothing is sent, and the next one sends the
            // failure, which pins the wait to exactly that length.
            Host.advance(NativeLive.READY_TIMEOUT_MS - 1);
            assertEquals("mark", host.lastJs());
            Host.advance(1);
            assertEquals(report(9, 2, false), host.lastJs());
            // Stops the player before try-with-resources shuts the server down.
            host.bridge.stopNative();
        }
    }

    @Test
    public void olderAttemptsStaySilent() throws Exception {
        // A made-up IO error, passed straight to an old listener to act as a late callback.
        PlaybackException late = new PlaybackException("late", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        host.bridge.playNative("file:///no/such/first.mp4", 0, 0, 1, 1, 1, 1, 0);
        // The first attempt's listener, taken before the second playNative replaces it.
        PlaybackListener first = ReflectionHelpers.getField(live, "listener");
        host.bridge.playNative("file:///no/such/second.mp4", 0, 0, 1, 1, 2, 1, 0);
        awaitJs(report(2, 1, false));
        host.mark();
        // Callbacks for the replaced first attempt, whether an error or READY, must send nothing.
        first.onPlayerError(late);
        first.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals("mark", host.lastJs());

        host.bridge.playNative("file:///no/such/third.mp4", 0, 0, 1, 1, 3, 1, 0);
        PlaybackListener third = ReflectionHelpers.getField(live, "listener");
        // stopNative must silence the current attempt as well: neither its listener's error nor
        // the ready timeout may report afterwards.
        host.bridge.stopNative();
        third.onPlayerError(late);
        Host.advance(NativeLive.READY_TIMEOUT_MS + 1);
        assertEquals("mark", host.lastJs());
    }

    @Test
    public void moveAndAspectActOnTheCurrentRequest() throws Exception {
        host.bridge.playNative("file://" + wav().getAbsolutePath(), 10, 20, 640, 360, 5, 8, 0);
        // Id 6 with epoch 8, and id 5 with epoch 9, each differ from the current request (5, 8) in
        // one field, so both moves are ignored and the first layout stays.
        host.bridge.moveNative(100, 50, 320, 180, 6, 8);
        host.bridge.moveNative(100, 50, 320, 180, 5, 9);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) live.stage.getLayoutParams();
        assertEquals("10,20,640,360", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        // Only a move carrying the current id and epoch changes the margins and size.
        host.bridge.moveNative(100, 50, 320, 180, 5, 8);
        lp = (FrameLayout.LayoutParams) live.stage.getLayoutParams();
        assertEquals("100,50,320,180", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);

        // The expected values are AspectRatioFrameLayout constants: 3 is RESIZE_MODE_FILL, 4 is
        // RESIZE_MODE_ZOOM and 0 is RESIZE_MODE_FIT; an unknown name such as "other" falls back to
        // fit.
        String[][] modes = {{"fill", "3"}, {"zoom", "4"}, {"cover", "4"}, {"stretch", "3"}, {"fit", "0"}, {"other", "0"}};
        for (String[] mode : modes) {
            host.bridge.setNativeAspect(mode[0]);
            assertEquals(mode[0], Integer.parseInt(mode[1]), live.stage.getResizeMode());
        }
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, live.stage.getResizeMode());
        host.bridge.stopNative();
    }

    @Test
    public void detectKindRules() {
        // HLS is found from an .m3u8 suffix, a format=hls query or an m3u8 path segment; .TS
        // matches whatever its case; a query after .mp4 still gives MP4; an unmatched extension
        // such as .mkv gives UNKNOWN.
        Object[][] cases = {
            {"https://cdn/live/index.m3u8", ContainerFormat.HLS}, {"https://cdn/play?id=1&format=hls", ContainerFormat.HLS},
            {"https://cdn/m3u8/abc", ContainerFormat.HLS}, {"https://cdn/ch/1.TS", ContainerFormat.TS},
            {"https://cdn/movie.mp4?t=1", ContainerFormat.MP4}, {"https://cdn/get?format=mp4", ContainerFormat.MP4},
            {"https://cdn/movie.mkv", ContainerFormat.UNKNOWN},
        };
        for (Object[] c : cases) {
            assertEquals((String) c[0], c[1], live.detectKind((String) c[0]));
        }
    }
}
