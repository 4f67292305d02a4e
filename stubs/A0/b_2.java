// Stands in for transport-runtime's shrunk event-row reader: turns each events row into a PersistedEvent of the list.
package A0;

import android.database.Cursor;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.util.List;

public final class b_2 implements C0.h {
    private final C0.j_2 store;
    private final List<PersistedEvent> out;
    private final TransportContext context;
    private final int kind;

    public b_2(C0.j_2 store, List out, TransportContext context, int kind) {
        this.store = store;
        this.out = out;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object apply(Object p0) {
        Cursor cursor = (Cursor) p0;
        while (cursor.moveToNext()) {
            // Columns: _id, transport_name, timestamp_ms, uptime_ms, payload_encoding, payload.
            String encoding = cursor.isNull(4) ? "proto" : cursor.getString(4);
            // Unlike transport-runtime, which reads payloads kept out of line from event_payloads
            // and also reads each event's code, this stub takes every payload from the payload
            // column alone.
            EventInternal event = EventInternal.builder().setTransportName(cursor.getString(1))
                    .setEventMillis(cursor.getLong(2)).setUptimeMillis(cursor.getLong(3))
                    .setEncodedPayload(new EncodedPayload(Encoding.of(encoding), cursor.getBlob(5))).build();
            out.add(PersistedEvent.create(cursor.getLong(0), context, event));
        }
        return null;
    }
}
