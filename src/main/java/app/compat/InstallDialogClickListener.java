/*
 * A dialog button listener that switches on mode. Mode 0 installs a downloaded APK on a background
 * thread when installing is allowed. Without that permission, it records the file and shows a
 * dialog asking the user to grant it. Any other mode does nothing.
 */
package app.compat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import dev.supreme.player.MainActivity;

import java.io.File;

public final class InstallDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * A MainActivity with a File payload for mode 0. A mismatch throws ClassCastException in
     * onClick.
     */
    public final Object target;
    public final Object payload;

    public InstallDialogClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                File file = (File) payload;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
                    new Thread(new InstallTask(activity, file, 1), "supreme-install").start();
                    return;
                }
                // Records the pending file and marks the dialog as showing; choosing "Agora não"
                // clears the flag again through DismissPermissionListener.
                UpdateChecker.dialogShowing = true;
                UpdateChecker.downloadedApk = file;
                new AlertDialog.Builder(activity).setTitle("Permissão para instalar").setMessage("Permita a instalação do Supreme Player na próxima tela e volte ao aplicativo.").setPositiveButton("Continuar", new DialogClickListener(activity, 1)).setNegativeButton("Agora não", new DismissPermissionListener()).show();
                return;
            default:
                return;
        }
    }
}
