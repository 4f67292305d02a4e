// Stands in for transport-runtime's shrunk persisted event: row id a, transport context b, event c.
package C0;

public final class b_2 {
    public final long a;
    public final u0.i_2 b;
    public final u0.h c;

    public b_2(long a, u0.i_2 b, u0.h c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
