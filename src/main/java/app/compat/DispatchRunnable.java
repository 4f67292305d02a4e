/*
 * Runs one of ten deferred actions chosen by which, casting target and arg to the types that
 * action needs. Each instance carries one action to a later point of execution; UpdateChecker, for
 * example, posts selector 2 through runOnUiThread. A which value paired with objects of the wrong
 * types fails with a ClassCastException when run. Selector 2 builds the update progress dialog and
 * stores it in UpdateChecker's shared static field.
 */
package app.compat;

import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.audio.AudioSink;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import navigation.BackDispatcherOwner;
import navigation.BackInvokerCallback;

import dev.supreme.player.Chromecast;
import dev.supreme.player.MainActivity;

import profile.ContextRunnable;

import java.util.Random;

import widget.TypefaceConsumer;

public final class DispatchRunnable implements Runnable {
    /**
     * Values 0–5, 7, 10 and 13 have their own branches, and every other value, negatives included,
     * takes the default branch.
     */
    public final int which;
    public final Object target;
    /**
     * Cast separately in each branch; for selector 2 it must be a RemoteVersion whose versionName
     * appears in the dialog.
     */
    public final Object arg;

    public DispatchRunnable(Object target, Object arg, int which) {
        this.which = which;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object arg = this.arg;
        Object target = this.target;
        switch (this.which) {
            case 0:
                Chromecast.handleActivityMessage((MainActivity) target, (String) arg);
                return;
            case 1:
                MainActivity.AndroidBridge.post((MainActivity.AndroidBridge) target, (String) arg);
                return;
            case 2:
                MainActivity main = (MainActivity) target;
                // A finishing activity gets no new dialog, and any existing dialog is left as it
                // is.
                if (!main.isFinishing()) {
                    // Any earlier dialog is dismissed first, so at most one progress dialog is
                    // referenced at a time.
                    UpdateChecker.dismissProgressDialog();
                    // The dialog cannot be cancelled by the user, so it stays up until
                    // dismissProgressDialog runs.
                    UpdateChecker.progressDialog = new AlertDialog.Builder(main).setTitle("Atualiza\u00e7\u00e3o").setMessage("Baixando a vers\u00e3o " + ((RemoteVersion) arg).versionName + "\u2026").setCancelable(false).show();
                    return;
                }
                return;
            case 3:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                // Passing false tells the scheduler that the job does not need to be rescheduled.
                jobInfoSchedulerService.jobFinished((JobParameters) arg, false);
                return;
            case 4:
                // On API 28 and later, the main-looper handler is asynchronous; earlier
                // levels use a plain Handler.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                // The delay is 5000 ms plus a random 0–999 ms; for example, nextInt returning 420
                // posts after 5420 ms.
                handler.postDelayed(new ContextRunnable((Context) arg, 0), nextInt + 5000);
                return;
            case 5:
                Runnable runnable = (Runnable) arg;
                androidx.appcompat.app.r_2 handle = (androidx.appcompat.app.r_2) target;
                // handle.a() sits in finally, so it runs even when the runnable throws, and the
                // exception still propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    handle.a();
                }
            case 7:
                ((NetworkTypeObserver.Listener) arg).onNetworkTypeChanged(((NetworkTypeObserver) target).getNetworkType());
                return;
            case 10:
                ((AudioSink.Listener) target).onAudioTrackReleased((AudioSink.AudioTrackConfig) arg);
                return;
            case 13:
                BackDispatcherOwner backInvoker = (BackDispatcherOwner) target;
                BackInvokerCallback dispatcher = (BackInvokerCallback) arg;
                BackDispatcherOwner._access$addObserverForBackInvoker(backInvoker, dispatcher);
                return;
            default:
                ((TypefaceConsumer) target).applyTypeface((Typeface) arg);
                return;
        }
    }
}
