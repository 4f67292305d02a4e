/*
 * Runs the app's update flow end to end against a MockWebServer. UpdateRunnable fetches
 * /apk/latest.json and checks the manifest's address and hash. It then downloads the APK or reuses
 * the cached one, compares its package, version and signer with Robolectric's package manager, and
 * asks through AlertDialogs whether to install. The server acts as the HTTPS proxy for BASE; its
 * dispatcher answers from the static answers map and records every non-CONNECT path in requested,
 * both shared with the server's threads. Each test starts from startTheApp's happy-path manifest,
 * APK and package info, changes one part, calls check(), then inspects requests, the cache file,
 * dialogs and UpdateChecker's static fields.
 */
package dev.supreme.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import app.compat.UpdateChecker;
import app.compat.UpdateRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowToast;

/** The update server is a local HTTPS server reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * No real host: the proxy properties send each connection for this name through the mock
     * server, which tunnels it and then serves TLS with a certificate for the name.
     */
    private static final String BASE = "https://media-updates.example";
    /**
     * Any bytes will do, because package name, version and signer come from the shadow package
     * manager rather than from parsing the file; only their SHA-256 must match the manifest.
     */
    private static final byte[] APK = "not really an apk, but these bytes".getBytes();
    /**
     * Concurrent collections, because dispatch runs on the server's threads while the test thread
     * writes and reads them.
     */
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final List<String> requested = new CopyOnWriteArrayList<>();
    private Host host;
    private File apk;

    private static MockWebServer server;

    /** Once, before UpdateChecker builds its client: a certificate for the host, trusted through the JVM's settings. */
    private static void pointTheUpdateServerHere() throws Exception {
        // The subject alternative name must match BASE's host, or the client's hostname check
        // rejects the handshake.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("media-updates.example").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("update", cert.certificate());
        // Written to a temp file because javax.net.ssl.trustStore takes a path; its password must
        // equal the one set below.
        File trustFile = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        server = new MockWebServer();
        // Robolectric puts Conscrypt first among the security providers; the server's TLS uses it too.
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        SSLContext tls = SSLContext.getInstance("TLS", "Conscrypt");
        tls.init(new KeyManager[]{serverCerts.keyManager()}, new TrustManager[]{serverCerts.trustManager()}, null);
        // true makes the server expect a proxy CONNECT on each connection before it switches to
        // TLS.
        server.useHttps(tls.getSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                // Each new connection opens with a CONNECT whose answer turns the tunnel into TLS.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT only sets up the tunnel, so it gets the TLS upgrade and stays out of
                // requested, leaving tests to see only real paths.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                requested.add(request.getPath());
                MockResponse answer = answers.get(request.getPath());
                // Any path without an answer, such as an APK URL not put in answers, gets 404.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // These properties route HTTPS through the server, so requests for BASE reach it without
        // the name ever resolving.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @Before
    public void startTheApp() throws Exception {
        if (server == null) pointTheUpdateServerHere();
        UpdateChecker.updateInProgress.set(true);
        host = new Host();
        // The path the checker is expected to download to, and the one installed() registers
        // archive info for.
        apk = new File(host.activity.getCacheDir(), "supreme-update.apk");
        // Static state outlives a single test, so answers, requested and the dialog history are
        // cleared here.
        answers.clear();
        requested.clear();
        ShadowAlertDialog.reset();
        // The happy-path default: the archive has the app's package, the manifest's version 95 and
        // the installed app's signer.
        installed("dev.supreme.player", 95, "0a0b0c");
        publish(95, "0.3.90", BASE + "/apk/player-0.3.90.apk", sha256(APK));
        answers.put("/apk/player-0.3.90.apk", new MockResponse().setBody(new okio.Buffer().write(APK)));
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            // Lower-case hex, two digits per byte, 64 characters in all; publish upper-cases it,
            // so the passing tests show the checker compares hashes regardless of case.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Replaces the manifest with JSON such as
     * {"versionCode":95,"versionName":"0.3.90","url":"…/apk/player-0.3.90.apk","sha256":…}, with
     * the hash in upper case.
     */
    private static void publish(int versionCode, String name, String url, String sha) {
        answers.put("/apk/latest.json", new MockResponse().setBody("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"" + name + "\",\"url\":\"" + url + "\",\"sha256\":\"" + sha.toUpperCase() + "\"}"));
    }

    private static SigningInfo signedBy(String signature) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[]{new Signature(signature)});
        return info;
    }

    /** What Android's package parser answers for the cached APK, and the app's own signer. */
    private void installed(String packageName, int versionCode, String signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.setLongVersionCode(versionCode);
        archive.signingInfo = signedBy(signer);
        // Keyed by the cache file's absolute path, so this info answers only for that file.
        shadowOf(host.activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The installed app is always signed 0a0b0c, so an archive signed with anything else is a
        // mismatch.
        PackageInfo self = new PackageInfo();
        self.packageName = "dev.supreme.player";
        self.signingInfo = signedBy("0a0b0c");
        shadowOf(host.activity.getPackageManager()).installPackage(self);
    }

    private void check() throws InterruptedException {
        // The worker runs UpdateRunnable off the main thread; join waits up to 30 s, and after
        // that the test goes on even if the worker has not finished.
        Thread worker = new Thread(new UpdateRunnable(host.activity, 6));
        worker.start();
        worker.join(30_000);
        // Runs the main-looper tasks the worker posted, such as showing or dismissing dialogs,
        // before the test looks at them.
        Host.idle();
    }

    private static AlertDialog shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so an earlier dialog cannot pass a later check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private void assertInstallQuestion() {
        AlertDialog question = shown();
        assertNotNull(question);
        assertEquals("Atualização", String.valueOf(shadowOf(question).getTitle()));
        assertTrue(message(question), message(question).contains("0.3.90"));
        assertEquals("Instalar", question.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Agora não", question.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The progress dialog must be gone by the time the question appears.
        assertNull(UpdateChecker.progressDialog);
    }

    @Test
    public void nothingNewerDoesNothing() throws Exception {
        String url = BASE + "/apk/player-0.3.90.apk";
        // Three manifests that must end the check after the manifest: an older version 89, the
        // right version with a 63-character hash (first digit cut), and a 503 answer.
        Runnable[] manifests = {
            () -> publish(89, "0.3.86", url, sha256(APK)),
            () -> publish(95, "0.3.90", url, sha256(APK).substring(1)),
            () -> answers.put("/apk/latest.json", new MockResponse().setResponseCode(503)),
        };
        for (Runnable manifest : manifests) {
            manifest.run();
            requested.clear();
            check();
            // Only the manifest is fetched and no dialog shows, so nothing was downloaded or
            // offered.
            assertEquals(List.of("/apk/latest.json"), requested);
            assertNull(shown());
        }
    }

    @Test
    public void refusedAddressesAreNotDownloaded() throws Exception {
        // Each URL breaks one rule: plain http, another host, a path outside /apk/, and a file not
        // ending in .apk.
        String[] urls = {"http://media-updates.example/apk/a.apk", "https://other.example/apk/a.apk",
            BASE + "/files/a.apk", BASE + "/apk/a.zip"};
        for (String url : urls) {
            publish(95, "0.3.90", url, sha256(APK));
            requested.clear();
            check();
            // The URL is the assertion message, naming the address that was wrongly fetched.
            assertEquals(url, List.of("/apk/latest.json"), requested);
            assertNull(url, shown());
        }
    }

    @Test
    public void verifiedDownloadAsksToInstall() throws Exception {
        check();
        assertInstallQuestion();
        assertTrue(requested.contains("/apk/player-0.3.90.apk"));
        // downloadedApk must point at the cache file, whose content equals the served bytes.
        assertEquals(apk, UpdateChecker.downloadedApk);
        assertTrue(java.util.Arrays.equals(APK, Files.readAllBytes(apk.toPath())));

        ShadowAlertDialog.reset();
        requested.clear();
        check();
        // On the second run the cached APK still matches the hash, so only the manifest is
        // requested and the question shows again.
        assertEquals("a cached APK with the right hash is used again", List.of("/apk/latest.json"), requested);
        assertInstallQuestion();
    }

    @Test
    public void failedDownloadsAreDeletedAndReported() throws Exception {
        // Three failures: a body whose hash differs, a Content-Length header of 121 MiB
        // (126,877,696 bytes) on a one-byte body, and a 404.
        MockResponse[] downloads = {
            new MockResponse().setBody("other bytes"),
            new MockResponse().setBody("x").setHeader("Content-Length", 121L * 1024 * 1024),
            new MockResponse().setResponseCode(404),
        };
        for (MockResponse download : downloads) {
            answers.put("/apk/player-0.3.90.apk", download);
            ShadowAlertDialog.reset();
            check();
            // Each failed download must leave no file, show the failure message and leave no
            // progress dialog.
            assertFalse(apk.exists());
            assertEquals("Não foi possível baixar a atualização.", message(shown()));
            assertNull(UpdateChecker.progressDialog);
        }
    }

    @Test
    public void apksOfAnotherPackageVersionOrSignerAreDeleted() throws Exception {
        // Each archive differs in one field: another package, version 94 instead of the manifest's
        // 95, or signer ffee instead of the installed app's 0a0b0c.
        Object[][] archives = {{"com.other.app", 95, "0a0b0c"}, {"dev.supreme.player", 94, "0a0b0c"}, {"dev.supreme.player", 95, "ffee"}};
        for (Object[] archive : archives) {
            installed((String) archive[0], (int) archive[1], (String) archive[2]);
            ShadowAlertDialog.reset();
            check();
            // A mismatching APK is deleted without any dialog, neither the question nor an error.
            assertFalse(apk.exists());
            assertNull(shown());
            assertNull(UpdateChecker.progressDialog);
        }
    }

    /** Keeps what the installer session receives and where its result goes. */
    @Implements(PackageInstaller.Session.class)
    public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Static, so the test can read what any session shadow received through the class.
         */
        static final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * volatile, because commit may run on another thread while the test polls this field.
         */
        static volatile IntentSender committedTo;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offset, long length) throws IOException {
            OutputStream session = super.openWrite(name, offset, length);
            // Writes go into written rather than into the session's own stream, which is only
            // closed.
            return new FilterOutputStream(written) {
                @Override
                public void close() throws IOException {
                    session.close();
                }
            };
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            super.commit(statusReceiver);
            // Set after the shadow's own commit, so a non-null value means the commit finished.
            committedTo = statusReceiver;
        }
    }

    @Test
    @Config(shadows = RecordingSession.class)
    public void installWithPermissionCommitsASession() throws Exception {
        check();
        // Permission is granted after check() and before Install is clicked, so the click goes
        // straight to the session.
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Polls for up to about 10 s, since the session work may run off the main thread.
        for (int i = 0; i < 1000 && RecordingSession.committedTo == null; i++) Thread.sleep(10);
        assertTrue(java.util.Arrays.equals(APK, RecordingSession.written.toByteArray()));
        // The status receiver must be a PendingIntent aimed at InstallResultReceiver.
        Intent result = shadowOf(((RoboIntentSender) RecordingSession.committedTo).getPendingIntent()).getSavedIntent();
        assertEquals(InstallResultReceiver.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void failedInstallAbandonsItsSession() throws Exception {
        check();
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the cached APK deleted before the click, the install cannot read the bytes it would
        // write.
        assertTrue(apk.delete());
        shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the error dialog shows, idling the looper each round because the failure is
        // posted back from other work.
        for (int i = 0; i < 1000 && (shown() == null || !"A TV não abriu a instalação.".equals(message(shown()))); i++) {
            Thread.sleep(10);
            Host.idle();
        }
        assertEquals("A TV não abriu a instalação.", message(shown()));
        // No session is left, so the failed one was abandoned.
        assertTrue(host.activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void installWithoutPermissionAsksForItFirst() throws Exception {
        check();
        // Without permission, Install leads to the permission dialog instead of the installer.
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        AlertDialog permission = shown();
        assertEquals("Permissão para instalar", String.valueOf(shadowOf(permission).getTitle()));
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The dialog's positive button must open the unknown-sources settings screen for this
        // package.
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:dev.supreme.player", settings.getDataString());

        ShadowAlertDialog.reset();
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Back from settings with permission granted: pausing and resuming the activity must bring
        // the install question back, with no permission dialog flagged.
        host.controller.pause().resume();
        Host.idle();
        assertEquals("Instalar", shown().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(UpdateChecker.dialogShowing);

        // Refused again: Install shows the permission dialog and sets dialogShowing, and its
        // negative button clears it.
        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(UpdateChecker.dialogShowing);
        shown().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(UpdateChecker.dialogShowing);
    }

    @Test
    public void installResultReceiver() {
        InstallResultReceiver receiver = new InstallResultReceiver();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Status -1 is STATUS_PENDING_USER_ACTION, so the receiver starts the EXTRA_INTENT. The
        // start is recorded on the application, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        receiver.onReceive(host.activity, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, -1).putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // 0 is STATUS_SUCCESS and 3 is STATUS_FAILURE_ABORTED; neither shows a toast or starts
        // anything.
        for (int silent : new int[]{0, 3}) {
            receiver.onReceive(host.activity, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, silent));
        }
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(host.activity.getApplication()).getNextStartedActivity());
        // 1 is STATUS_FAILURE, which is reported with a toast.
        receiver.onReceive(host.activity, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, 1));
        assertEquals("A TV não instalou a atualização.", ShadowToast.getTextOfLatestToast());
    }
}
