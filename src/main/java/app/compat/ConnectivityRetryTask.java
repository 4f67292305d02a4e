/*
 * Runnable with two jobs, fixed by the constructor used. Kind 0 forwards cast picker arguments to
 * AndroidBridge. Kind 1 makes one attempt for a transport context through holder, checking for an
 * active network first and rescheduling when the database step fails.
 */
package app.compat;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import dev.supreme.player.MainActivity;

public final class ConnectivityRetryTask implements Runnable {
	public final int kind;
	public final Object target;
	public final Object transport;
    /**
     * For kind 1 this is the attempt number, and a failed database step reschedules with this
     * number plus one.
     */
    public final int retryCount;
	public final Object extra;

	public ConnectivityRetryTask(B0.j_2 target, TransportContext transport, int retryCount, Runnable extra) {
		kind = 1;
		this.target = target;
		this.transport = transport;
		this.retryCount = retryCount;
		this.extra = extra;
	}

	public ConnectivityRetryTask(MainActivity.AndroidBridge target, String transport, String extra, int retryCount) {
		kind = 0;
		this.target = target;
		this.transport = transport;
		this.extra = extra;
		this.retryCount = retryCount;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				// In this kind, transport and extra hold Strings despite the field names.
				MainActivity.AndroidBridge.postShowCastPicker((MainActivity.AndroidBridge) target, (String) transport, (String) extra, retryCount);
				return;
			default:
                TransportContext transport = (TransportContext) this.transport;
                B0.j_2 holder = (B0.j_2) this.target;
                int attemptNumber = this.retryCount;
                Runnable callback = (Runnable) this.extra;
				SynchronizationGuard db = holder.f;
				try {
					C0.d_2 store = holder.c;
					db.runCriticalSection(new B0.e_2(store, 1));
					NetworkInfo networkInfo = ((ConnectivityManager) holder.a.getSystemService("connectivity")).getActiveNetworkInfo();
					// When there is no active network, or it is not connected, a B0.f_2 task
					// carrying the attempt number runs through the database instead of holder.a.
					if (networkInfo == null || !networkInfo.isConnected()) {
                        db.runCriticalSection(new B0.f_2(attemptNumber, 0, holder, transport));
					} else {
						holder.a(transport, attemptNumber);
					}
				} catch (SynchronizationException e) {
					// If the database step throws SynchronizationException, holder.d schedules the
					// next attempt with the number plus one and a false flag.
					holder.d.schedule(transport, attemptNumber + 1, false);
				} finally {
					// The callback in extra runs in every outcome, including unexpected
					// exceptions.
					callback.run();
				}
		}
	}
}
