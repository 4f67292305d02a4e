// Stands in for transport-runtime's shrunk transport context: its backend name a.
package u0;

public final class i_2 {
    public final String a;

    public i_2(String a) {
        this.a = a;
    }
}
