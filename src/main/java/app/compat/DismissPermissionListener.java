/*
 * Clears UpdateChecker's dialogShowing flag when the install-permission dialog is declined.
 */
package app.compat;

import android.content.DialogInterface;

public final class DismissPermissionListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateChecker.dialogShowing = false;
    }
}
