/*
 * Runnable that performs one MainActivity or update step chosen by kind. Kinds 0 to 3 forward to
 * MainActivity helpers, kinds 4 and 5 show update failure dialogs, and every other kind runs the
 * update check. The user-facing texts are in Portuguese.
 */
package app.compat;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import dev.supreme.player.MainActivity;

public final class UpdateRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public UpdateRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.runRestoreImmersive(activity);
                break;
            case 1:
                MainActivity.sendFavoriteHold(activity);
                break;
            case 2:
                MainActivity.runImmersiveSetup(activity);
                break;
            case 3:
                MainActivity.reapplyInsetsAndCutout(activity);
                break;
            case 4: {
                Activity activity = this.activity;
                // A dialog built on a finishing activity would attach to a window that is going
                // away, so in that case the message is dropped.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity).setTitle("Atualização").setMessage("A TV não abriu a instalação.").setPositiveButton("Fechar", null).show();
                }
                break;
            }
            case 5: {
                // Clears UpdateChecker's progress dialog before reporting that the download could
                // not be completed.
                UpdateChecker.dismissProgressDialog();
                Activity activity = this.activity;
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity).setTitle("Atualização").setMessage("Não foi possível baixar a atualização.").setPositiveButton("Fechar", null).show();
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                try {
                    // Any exception from the check is logged with only its message. A
                    // ScheduledRunnable of kind 0 is then posted through runOnUiThread, so it
                    // reaches the UI thread whichever thread called run().
                    UpdateChecker.checkForUpdate(activity);
                    return;
                } catch (Exception e) {
                    Log.w("SupremeUpdate", "Falha ao procurar atualização: " + e.getMessage());
                    activity.runOnUiThread(new ScheduledRunnable(0));
                    break;
                }
            }
        }
    }
}
