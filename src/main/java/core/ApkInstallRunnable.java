/*
 * Posted by UpdateChecker.checkForUpdate once the downloaded APK is verified: on the UI thread it
 * clears the download progress dialog and asks whether to install that version.
 */
package core;

import app.compat.RemoteVersion;
import app.compat.UpdateChecker;

import dev.supreme.player.MainActivity;

import java.io.File;

public final class ApkInstallRunnable implements Runnable {
    public final MainActivity activity;
    public final RemoteVersion version;
    public final File apk;
    /** 1: the install question for a verified download (the one kind posted). */
    public final int kind;

    public ApkInstallRunnable(MainActivity activity, RemoteVersion version, File apk, int kind) {
        this.activity = activity;
        this.version = version;
        this.apk = apk;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UpdateChecker.dismissProgressDialog();
        UpdateChecker.promptInstall(activity, apk, version.versionName);
    }
}
