/*
 * Click handler for MainActivity dialogs: kind 0 exits through MainActivity.exitAfterDialog, and
 * any other kind opens the system screen for allowing this package to install unknown apps.
 */
package app.compat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import dev.supreme.player.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                MainActivity.exitAfterDialog(activity, dialog, which);
                break;
            default:
                MainActivity mainActivity = activity;
                // The "package:" URI points the settings screen at this app's own entry rather
                // than the general list.
                Intent data = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + mainActivity.getPackageName()));
                mainActivity.startActivity(data);
                break;
        }
    }
}
