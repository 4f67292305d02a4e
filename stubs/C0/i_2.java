// Stands in for transport-runtime's shrunk event metadata pair: name a, value b.
package C0;

public final class i_2 {
    public final String a;
    public final String b;

    public i_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
