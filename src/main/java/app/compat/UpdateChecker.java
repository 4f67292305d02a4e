/*
 * Fetches a JSON release manifest and acts only when it announces a newer build at an allowed
 * HTTPS path. It then obtains the APK, reusing a cached copy whose SHA-256 already matches, and
 * checks the APK's package name, version code and signer digests against the running app before
 * posting the install step to the UI thread. checkForUpdate drives the whole path, and sha256Of
 * and getSigningDigests supply its comparisons. progressDialog is shared with DispatchRunnable
 * selector 2 and cleared by dismissProgressDialog. Network and file work run on the calling
 * thread, so checkForUpdate must not be called on the main thread.
 */
package app.compat;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import core.ApkInstallRunnable;

import dev.supreme.player.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checa a versão publicada e, se houver uma mais nova, baixa e oferece a instalação do APK.
 *
 * Blindagem aplicada:
 *   - O download SÓ é salvo em cache se o SHA-256 casar com o manifesto; caso contrário
 *     o arquivo é apagado e a instalação NÃO avança.
 *   - Antes de abrir o instalador, o APK tem o {@code packageName} e o assinante conferidos
 *     contra os do app em execução.
 */
public abstract class UpdateChecker {

    public static final AtomicBoolean updateInProgress = new AtomicBoolean(false);
    public static AlertDialog progressDialog;
    /**
     * Set only at the end of a fully verified run, just before the install runnable is posted; it
     * is volatile so the worker thread's write is visible to other threads.
     */
    public static volatile File downloadedApk = null;
    public static volatile boolean dialogShowing = false;

    /**
     * One client, built once when the class loads, serves both the manifest request and the APK
     * request.
     */
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Connecting may take up to 20 s and a read may stall up to 180 s.
        builder.connectTimeout(20L, unit);
        builder.readTimeout(180L, unit);
        // Redirects are not followed, so the URL that passes the scheme, host and path checks is
        // the one actually fetched; a 3xx reply falls outside 200–299 and counts as a failure.
        builder.followRedirects(false);
        httpClient = builder.build();
    }

    /**
     * Returns silently when the manifest is unusable, not newer or points elsewhere. Download and
     * verification failures delete the APK and post a UI runnable. IO, digest, JSON and
     * missing-package errors propagate to the caller.
     */
    public static void checkForUpdate(final MainActivity activity) throws PackageManager.NameNotFoundException,
            IOException, NoSuchAlgorithmException, JSONException {
        RemoteVersion rv = null;
        Request req = new Request.Builder().url("https://media-updates.example/apk/latest.json")
            .header("Accept", "application/json")
            .header("Cache-Control", "no-cache").build();
        try (Response resp = httpClient.newCall(req).execute()) {
            int code = resp.code();
            if (!(200 <= code && code < 300)) return;
            ResponseBody body = resp.body();
            String txt = body != null ? body.string() : null;
            // An absent body becomes empty text, which JSONObject rejects with a JSONException
            // that propagates.
            if (txt == null) txt = "";
            JSONObject o = new JSONObject(txt);
            int vc = o.optInt("versionCode", 0);
            String vn = o.optString("versionName", "");
            String url = o.optString("url", "");
            String sha = o.optString("sha256", "").toLowerCase(Locale.ROOT);
            // All four fields are required: a versionCode above zero, a non-blank name and URL,
            // and a 64-character hash. For example, a 63-character hash leaves rv null and the
            // check ends.
            if (vc > 0 && !StringsKt.isBlank(vn) && !StringsKt.isBlank(url) && sha.length() == 64)
                rv = new RemoteVersion(vn, url, sha, vc);
        }

        if (rv == null) return;
        final RemoteVersion finalRv = rv;
        // Manifests whose versionCode is 89 or lower are ignored, and the same bound is checked
        // again against the APK itself.
        if (finalRv.versionCode <= 89) return;

        final Uri uri = Uri.parse(finalRv.url);
        String path = uri.getPath();
        // The URL must use https on the fixed host, with a path under /apk/ that ends in .apk. For
        // example, plain http or a path ending in .zip is logged and refused.
        if (path == null || !Objects.equals(uri.getScheme(), "https")
                || !Objects.equals(uri.getHost(), "media-updates.example")
                || !StringsKt.startsWith(path, "/apk/", false)
                || !StringsKt.endsWith(path, ".apk", false)) {
            android.util.Log.w("SupremeUpdate", "Endere\u00e7o de atualiza\u00e7\u00e3o recusado");
            return;
        }

        File cacheDir = activity.getCacheDir();
        final File apk = new File(cacheDir, "supreme-update.apk");

        // Se o APK em cache já casa com o manifesto, pula o download.
        boolean needDownload = true;
        // A cached file is reused only when its hash equals the manifest hash, and it still goes
        // through the package and signer checks below.
        if (apk.exists()) {
            if (sha256Of(apk).equals(finalRv.sha256)) needDownload = false;
        }

        if (needDownload) {
            activity.runOnUiThread(new DispatchRunnable(activity, finalRv, 2));

            // Download com redirects desabilitados e SHA-256 exigido ANTES da troca de arquivo.
            final String downloadUrl = finalRv.url;
            final String expectedSha = finalRv.sha256;
            Request dlReq = new Request.Builder().url(downloadUrl).header("Accept", "*/*").build();
            boolean dlOk = false;
            try (Response dlResp = httpClient.newCall(dlReq).execute()) {
                int dlCode = dlResp.code();
                // Every early failure deletes any previous APK and posts the same
                // UpdateRunnable(activity, 5).
                if (!(200 <= dlCode && dlCode < 300)) { apk.delete(); activity.runOnUiThread(new UpdateRunnable(activity, 5)); return; }
                ResponseBody body = dlResp.body();
                if (body == null) { apk.delete(); activity.runOnUiThread(new UpdateRunnable(activity, 5)); return; }
                // A declared length above 120 MiB (125,829,120 bytes) is rejected before reading;
                // the loop below enforces the same cap on the bytes actually received.
                if (body.contentLength() > 120L * 1024 * 1024) { apk.delete(); activity.runOnUiThread(new UpdateRunnable(activity, 5)); return; }

                // Writing to a separate .part file keeps the final name for hash-verified content
                // only.
                File tmp = new File(apk.getParentFile(), apk.getName() + ".part");
                long copied = 0;
                boolean tooLarge = false;
                try (FileOutputStream fos = new FileOutputStream(tmp);
                     InputStream is = body.source().inputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) >= 0) {
                        copied += n;
                        // The count is checked before writing, so the chunk that crosses the cap
                        // is never written, and tooLarge leaves dlOk false.
                        if (copied > 120L * 1024 * 1024) { tooLarge = true; break; }
                        fos.write(buf, 0, n);
                    }
                }
                if (!tooLarge) {
                    // Verifica o SHA-256 do que foi baixado — se não casar, descarta.
                    String actual = sha256Of(tmp);
                    if (!actual.equals(expectedSha)) {
                        tmp.delete();
                    } else {
                        // Troca para o nome definitivo.
                        if (apk.exists()) apk.delete();
                        dlOk = tmp.renameTo(apk);
                    }
                }
            }
            if (!dlOk) {
                apk.delete();
                activity.runOnUiThread(new UpdateRunnable(activity, 5));
                return;
            }
        }

        // Vínculo de assinatura/pacote — antes de abrir o instalador.
        int expectedVc = finalRv.versionCode;
        // API 28 and later request signing certificates; earlier levels request legacy signatures,
        // which is what getSigningDigests reads at each level.
        int archiveFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        PackageInfo archive = activity.getPackageManager()
                .getPackageArchiveInfo(apk.getAbsolutePath(), archiveFlags);
        boolean verified = false;
        if (archive != null && Objects.equals(archive.packageName, activity.getPackageName())) {
            long apkVc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? archive.getLongVersionCode() : (long) archive.versionCode;
            // The APK's own version code must equal the manifest's and exceed 89. For example, a
            // manifest saying 95 with an APK reporting 94 fails.
            if (apkVc != expectedVc || apkVc <= 89L) {
                verified = false;
            } else {
                PackageInfo self = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                        : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                List<String> selfSigners = getSigningDigests(self);
                List<String> newSigners = getSigningDigests(archive);
                // Sem assinantes legíveis em algum dos lados, a instalação não avança.
                verified = !selfSigners.isEmpty() && !newSigners.isEmpty()
                        && selfSigners.equals(newSigners);
            }
        }
        // Every failed package or signer check deletes the APK and posts ScheduledRunnable(1)
        // rather than the download-failure runnable.
        if (!verified) {
            apk.delete();
            activity.runOnUiThread(new ScheduledRunnable(1));
            return;
        }

        downloadedApk = apk;
        final File finalApk = apk;
        activity.runOnUiThread(new ApkInstallRunnable(activity, finalRv, finalApk, 1));
    }

    /**
     * Streams the file through SHA-256 in 8 KiB chunks, so memory use stays constant for large
     * APKs, and encodes the 32-byte digest with HexFormatter(2). A missing file throws an
     * IOException.
     */
    public static String sha256Of(File f) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) >= 0) md.update(buf, 0, r);
        }
        byte[] digest = md.digest();
        return ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexFormatter(2));
    }

    /**
     * Returns one SHA-256 digest per signer certificate, encoded with HexFormatter(3) and sorted,
     * or an empty list when no signing data is present.
     */
    public static List<String> getSigningDigests(PackageInfo pi) throws IOException, NoSuchAlgorithmException {
        Signature[] sigs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.content.pm.SigningInfo si = pi.signingInfo;
            if (si == null) return CollectionsKt.emptyList();
            // With several signers, the current APK signers are used; with one signer, the full
            // certificate history is used, so a rotated key contributes its past certificates too.
            sigs = si.hasMultipleSigners() ? si.getApkContentsSigners() : si.getSigningCertificateHistory();
        } else {
            sigs = pi.signatures;
        }
        if (sigs == null) return CollectionsKt.emptyList();
        List<String> digests = new ArrayList(sigs.length);
        for (Signature s : sigs) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(s.toByteArray());
            digests.add(ArraysKt.joinToString(d, "", "", "", -1, "...", new HexFormatter(3)));
        }
        // Ordena os resumos dos assinantes.
        List<String> sorted;
        // Sorting makes the later equality test independent of certificate order; zero or one
        // digest needs no sort.
        if (digests.size() <= 1) {
            sorted = CollectionsKt.toList(digests);
        } else {
            String[] array = digests.toArray(new String[0]);
            if (array.length > 1) Arrays.sort(array);
            sorted = ArraysKt.asList(array);
        }
        return sorted;
    }

    /** Asks whether to install the downloaded APK, once install permission was granted. */
    public static void promptInstall(MainActivity activity, File apk) {
        promptInstall(activity, apk, null);
    }

    /**
     * The install question: "Instalar" goes on through InstallDialogClickListener mode 0, "Agora
     * não" only closes it. The version name is named when known.
     */
    public static void promptInstall(MainActivity activity, File apk, String versionName) {
        if (activity.isFinishing()) return;
        String message = versionName != null
                ? "A vers\u00e3o " + versionName + " est\u00e1 pronta para instalar."
                : "A atualiza\u00e7\u00e3o est\u00e1 pronta para instalar.";
        new AlertDialog.Builder(activity).setTitle("Atualiza\u00e7\u00e3o").setMessage(message)
                .setPositiveButton("Instalar", new InstallDialogClickListener(activity, apk, 0))
                .setNegativeButton("Agora n\u00e3o", null).show();
    }

    /**
     * Dismisses the current dialog if there is one and always clears the reference, so a second
     * call does nothing.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
