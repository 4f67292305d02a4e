/*
 * Handles the result broadcast of a package install session: when the system needs the user's
 * confirmation it launches that screen from the result, and a failed install shows a toast.
 */
package dev.supreme.player;

import app.compat.IntentBackCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class InstallResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 1);
        if (status != -1) {
            // Status -1 is STATUS_PENDING_USER_ACTION; success (0) and user abort (3) stay silent,
            // and a missing status defaults to 1, which shows the toast.
            if (status != 0 && status != 3) {
                Toast.makeText(context, "A TV não instalou a atualização.", 1).show();
            }
            return;
        }
        // O sistema devolve a tela de "instalar" como Intent dentro do próprio resultado.
        android.content.Intent callback;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            callback = (android.content.Intent) IntentBackCompat.getIntentExtra(intent);
        } else {
            callback = (android.content.Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (callback == null) return;
        // NEW_TASK is needed because a receiver's context is not an activity.
        callback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callback);
    }
}
