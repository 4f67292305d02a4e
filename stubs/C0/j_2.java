// Stands in for transport-runtime's shrunk SQLite event store: the members that CompositeTask and ConnectivityRetryTask call.
package C0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class j_2 implements d_2, SynchronizationGuard {
    /** The store's limits: b is the most events loaded at once. */
    public static final class Limits {
        public final int b;

        public Limits(int b) {
            this.b = b;
        }
    }

    public final Limits d;
    private final SQLiteDatabase database;
    /** Dropped-event counts by log source and reason. */
    public final Map<String, Long> dropped = new HashMap<>();

    public j_2(SQLiteDatabase database, Limits d) {
        this.database = database;
        this.d = d;
    }

    public SQLiteDatabase b() {
        return database;
    }

    /** "(1,2,3)" for the ids 1, 2 and 3. */
    public static String m(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Iterator it = ids.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) sb.append(',');
        }
        return sb.append(')').toString();
    }

    public void k(long count, LogEventDropped.Reason reason, String logSource) {
        dropped.merge(logSource + "/" + reason, count, Long::sum);
    }

    /** The row id of the transport context, or null when it has none. */
    public static Long e(SQLiteDatabase db, TransportContext context) {
        try (Cursor c = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ?", new String[]{context.getBackendName()})) {
            return c.moveToNext() ? c.getLong(0) : null;
        }
    }

    /** Hands the cursor to the function and closes it afterwards. */
    public static Object n(Cursor cursor, h function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs the section in one transaction; failing to begin it is a SynchronizationException. */
    @Override
    public <T> T runCriticalSection(SynchronizationGuard.CriticalSection<T> section) {
        try {
            database.beginTransaction();
        } catch (RuntimeException e) {
            throw new SynchronizationException("Timed out while trying to acquire the lock.", e);
        }
        try {
            T result = section.execute();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
