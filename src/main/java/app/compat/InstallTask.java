/*
 * Installs a downloaded APK through the platform PackageInstaller. Mode 0 only starts a new thread
 * running a mode 1 task, so the copy never runs on the caller's thread. Mode 1 creates a session
 * sized to the file, streams the file into it and commits it with a broadcast PendingIntent aimed
 * at InstallResultReceiver. Any Exception along the way is logged and reported on the UI thread
 * through UpdateRunnable kind 4.
 */
package app.compat;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import dev.supreme.player.InstallResultReceiver;
import dev.supreme.player.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;

public final class InstallTask implements Runnable {
    public final MainActivity activity;
    public final File apkFile;
    public final int mode;

    public InstallTask(MainActivity mainActivity, File file, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.apkFile = file;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                new Thread(new InstallTask(this.activity, this.apkFile, 1), "supreme-install").start();
                return;
            default:
                // Grava o APK numa sessão do instalador e confirma com o resultado em InstallResultReceiver.
                try {
                    PackageInstaller packageInstaller = this.activity.getPackageManager().getPackageInstaller();
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    // The session size comes from the file length, the same value later passed to
                    // openWrite.
                    sessionParams.setSize(this.apkFile.length());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        TrackChangeBuilders.requireUserAction(sessionParams);
                    }
                    int createSession = packageInstaller.createSession(sessionParams);
                    PackageInstaller.Session openSession = packageInstaller.openSession(createSession);
                    try {
                        // Writes the whole file under a single entry name, starting at offset 0.
                        OutputStream openWrite = openSession.openWrite("supreme", 0, this.apkFile.length());
                        try {
                            InputStream fileInputStream = new FileInputStream(this.apkFile);
                            try {
                                byte[] bArr = new byte[8192];
                                // Copies in 8192-byte chunks until read returns -1 at end of file.
                                // A 20000-byte APK takes reads of 8192, 8192 and 3616 bytes.
                                for (int read = fileInputStream.read(bArr); read >= 0; read = fileInputStream.read(bArr)) {
                                    openWrite.write(bArr, 0, read);
                                }
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileInputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(fileInputStream, null);
                            // Forces the written bytes to storage before the stream is closed and
                            // the session is committed.
                            openSession.fsync(openWrite);
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(openWrite, th2);
                            throw th2;
                        }
                        CloseableKt.closeFinally(openWrite, null);
                        int mutableFlag;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            mutableFlag = PendingIntent.FLAG_MUTABLE;
                        } else {
                            mutableFlag = 0;
                        }
                        // The session id doubles as the PendingIntent request code, so each
                        // install session gets its own broadcast; the extra flag is OR-ed in only
                        // on API 31 and above.
                        openSession.commit(PendingIntent.getBroadcast(this.activity, createSession, new Intent(this.activity, InstallResultReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | mutableFlag).getIntentSender());
                    } catch (Throwable th3) {
                        openSession.abandon();
                        CloseableKt.closeFinally(openSession, th3);
                        throw th3;
                    }
                    CloseableKt.closeFinally(openSession, null);
                } catch (Exception e) {
                    Log.w("SupremeUpdate", "Instalação não abriu: " + e.getMessage());
                    this.activity.runOnUiThread(new UpdateRunnable(this.activity, 4));
                }
                return;
        }
    }
}
