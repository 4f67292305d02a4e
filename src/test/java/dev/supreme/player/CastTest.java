/*
 * Drives casting through the page's bridge under Robolectric. castHost mocks the static Play
 * services and Cast context lookups and reruns the application's start so Chromecast finds the
 * mocked session manager, and connect makes that manager report a connected session. Each case
 * then calls bridge or listener methods and compares the last script the WebView ran with the
 * window.__spCasting call that state builds. Chromecast is a shared singleton, so its state is
 * reset before every case.
 */
package dev.supreme.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private static final String NO_SERVICES = "Este aparelho não tem os serviços do Google para transmitir.";
    private final CastContext castContext = mock(CastContext.class);
    private final SessionManager sessions = mock(SessionManager.class);
    private final CastSession session = mock(CastSession.class);
    private final RemoteMediaClient media = mock(RemoteMediaClient.class);
    private MockedStatic<GoogleApiAvailability> availability;
    private MockedStatic<CastContext> castContextStatic;

    /**
     * Chromecast.INSTANCE and TvApplication.castReady outlive a single case, so without this reset
     * a session or ready flag from an earlier case would carry into the next.
     */
    @Before
    public void noCastStateYet() {
        TvApplication.castReady = false;
        Chromecast.INSTANCE.setLastReady(false);
        Chromecast.INSTANCE.stop(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeMocks() {
        // Mockito allows only one static mock of a class per thread at a time, so an unclosed mock
        // would make the next castHost call fail.
        if (availability != null) availability.close();
        if (castContextStatic != null) castContextStatic.close();
    }

    /** Play services answer 0 and a Cast context exists while the app starts. */
    private Host castHost() {
        GoogleApiAvailability api = mock(GoogleApiAvailability.class);
        when(api.isGooglePlayServicesAvailable(any(), anyInt())).thenReturn(0);
        availability = mockStatic(GoogleApiAvailability.class);
        availability.when(GoogleApiAvailability::getInstance).thenReturn(api);
        castContextStatic = mockStatic(CastContext.class);
        castContextStatic.when(() -> CastContext.getSharedInstance(any(Context.class))).thenReturn(castContext);
        when(castContext.getSessionManager()).thenReturn(sessions);
        when(castContext.getMergedSelector()).thenReturn(new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build());
        ((TvApplication) RuntimeEnvironment.getApplication()).onCreate();
        return new Host();
    }

    /**
     * Stubs the current session as connected to a device named Sala, whose remote media client is
     * the mock that records load calls.
     */
    private void connect() {
        CastDevice device = mock(CastDevice.class);
        when(device.getFriendlyName()).thenReturn("Sala");
        when(sessions.getCurrentCastSession()).thenReturn(session);
        when(session.isConnected()).thenReturn(true);
        when(session.getCastDevice()).thenReturn(device);
        when(session.getRemoteMediaClient()).thenReturn(media);
    }

    /**
     * The expected page script: on is the session state, name is the device name while connected,
     * and error is the message for a refused or failed cast.
     */
    private static String state(boolean on, String name, String error) {
        return "window.__spCasting&&window.__spCasting({\"on\":" + on + ",\"name\":\"" + name + "\",\"error\":\"" + error + "\"})";
    }

    @Test
    public void withoutPlayServicesThePageIsToldCastingIsUnavailable() {
        Host host = new Host();
        // No mocks are set up here, so canCast answers 0 and the picker reports the
        // missing-services message.
        assertEquals("0", host.bridge.canCast());
        host.bridge.showCastPicker("https://cdn/live.m3u8", "Canal", 1);
        assertEquals(state(false, "", NO_SERVICES), host.lastJs());
    }

    @Test
    public void pickerWithoutUrlAsksForAVideo() {
        Host host = castHost();
        assertEquals("1", host.bridge.canCast());
        // A URL made only of spaces counts as missing, so the page is asked to open a video first.
        host.bridge.showCastPicker("  ", "Canal", 0);
        assertEquals(state(false, "", "Abra um vídeo antes de transmitir."), host.lastJs());
    }

    @Test
    public void chooserOpensInItsThemeAndDismissingRestoresImmersiveMode() {
        Host host = castHost();
        host.bridge.showCastPicker("https://cdn/movie.mp4", "Filme", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MediaRouteChooserDialog && dialog.isShowing());
        boolean themed = false;
        // Walks the wrapper chain of the dialog's context, since the theme can sit on any wrapper,
        // and looks for the expected theme resource.
        for (Context c = dialog.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            themed |= c instanceof ContextThemeWrapper && (int) ReflectionHelpers.getField(c, "mThemeResource") == 2131755311;
        }
        assertTrue(themed);

        // Fullscreen is cleared by hand so that only the dismiss handling can set it again; the
        // main looper is idled so any work the dismiss posted has run.
        host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.dismiss();
        Host.idle();
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void castingLoadsTheMediaAndTellsTheDevice() {
        Host host = castHost();
        connect();
        // Columns: URL, title, live flag, expected content type, expected title, expected stream
        // type. The stream type follows the live flag, not the URL: the play?id=3 row gets the HLS
        // content type but a buffered stream type (1) because its flag is 0. An empty title falls
        // back to a default title, and the upper-case MKV extension still maps to Matroska.
        String[][] cases = {
            {"https://cdn/live/index.m3u8", "Canal 1", "1", "application/x-mpegURL", "Canal 1", "2"},
            {"https://cdn/show.mpd", "", "0", "application/dash+xml", "Supreme Player", "1"},
            {"https://cdn/movie.mp4", "Filme", "0", "video/mp4", "Filme", "1"},
            {"https://cdn/Movie.MKV", "Filme", "0", "video/x-matroska", "Filme", "1"},
            {"https://cdn/clip.webm", "Clip", "0", "video/webm", "Clip", "1"},
            {"https://cdn/ch/7.ts", "Canal 7", "1", "video/mp2t", "Canal 7", "2"},
            {"https://cdn/play?id=3", "Outro", "0", "application/x-mpegURL", "Outro", "1"},
        };
        ArgumentCaptor<MediaLoadRequestData> load = ArgumentCaptor.forClass(MediaLoadRequestData.class);
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            host.bridge.showCastPicker(c[0], c[1], Integer.parseInt(c[2]));
            // The mock's call count grows over the loop, so each row expects one more load than
            // the row before, and the captor's latest value is this row's request.
            verify(media, times(i + 1)).load(load.capture());
            MediaInfo info = load.getValue().getMediaInfo();
            assertEquals(c[0], info.getContentId());
            // The URL is the assertion message, so a failure names its row.
            assertEquals(c[0], c[3], info.getContentType());
            assertEquals(c[4], info.getMetadata().getString(MediaMetadata.KEY_TITLE));
            assertEquals(c[0], Integer.parseInt(c[5]), info.getStreamType());
            assertEquals(state(true, "Sala", ""), host.lastJs());
        }
        assertEquals("1", host.bridge.isCasting());
        assertEquals("Sala", host.bridge.castDeviceName());

        // Stopping ends the session with stopCasting set and clears the pending URL that a session
        // start would otherwise load.
        host.bridge.stopCast();
        verify(sessions).endCurrentSession(true);
        assertEquals("0", host.bridge.isCasting());
        assertEquals("", host.bridge.castDeviceName());
        assertEquals("", Chromecast.pendingUrl);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sessionListenerLoadsPendingMediaAndKeepsThePageInStep() {
        Host host = castHost();
        // The listener is the one registered while the app and activity started; capturing it lets
        // the case call its callbacks directly.
        ArgumentCaptor<SessionManagerListener<CastSession>> listener = ArgumentCaptor.forClass(SessionManagerListener.class);
        verify(sessions).addSessionManagerListener(listener.capture(), eq(CastSession.class));
        connect();
        host.bridge.showCastPicker("https://cdn/movie.mp4", "Filme", 0);
        listener.getValue().onSessionStarted(session, "s1");
        // Two loads: one from showCastPicker on the session that is already connected, and one
        // from onSessionStarted loading the pending media.
        verify(media, times(2)).load(any(MediaLoadRequestData.class));
        assertEquals(state(true, "Sala", ""), host.lastJs());
        listener.getValue().onSessionEnded(session, 0);
        assertEquals(state(false, "", ""), host.lastJs());
        listener.getValue().onSessionResumed(session, true);
        assertEquals(state(true, "Sala", ""), host.lastJs());
        listener.getValue().onSessionSuspended(session, 0);
        assertEquals(state(false, "", ""), host.lastJs());
        // Any start failure code gives the fixed connection error, with on false and no name.
        listener.getValue().onSessionStartFailed(session, 2005);
        assertEquals(state(false, "", "Não foi possível conectar à TV."), host.lastJs());
    }

    @Test
    public void finishedPageLoadGetsTheCastState() {
        Host host = castHost();
        connect();
        // The mark means the check below sees only what onPageFinished sent: the current connected
        // state.
        host.mark();
        shadowOf(host.webView).getWebViewClient().onPageFinished(host.webView, "file:///android_asset/webos/index.html");
        assertEquals(state(true, "Sala", ""), host.lastJs());
    }
}
