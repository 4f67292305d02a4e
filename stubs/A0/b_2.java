// Stands in for transport-runtime's shrunk event-row reader: turns each events row into a C0.b_2 of the list.
package A0;

import android.database.Cursor;

import java.util.List;

public final class b_2 implements C0.h {
    private final C0.j_2 store;
    private final List<C0.b_2> out;
    private final u0.i_2 context;
    private final int kind;

    public b_2(C0.j_2 store, List out, u0.i_2 context, int kind) {
        this.store = store;
        this.out = out;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object apply(Object p0) {
        Cursor cursor = (Cursor) p0;
        while (cursor.moveToNext()) {
            u0.h event = new u0.h(cursor.getString(1), cursor.getBlob(5), new java.util.HashMap<>());
            out.add(new C0.b_2(cursor.getLong(0), context, event));
        }
        return null;
    }
}
