// Stands in for transport-runtime's shrunk "no network" section: schedules the next attempt for the context.
package B0;

public final class f_2 implements D0.b_2 {
    private final int attempt;
    private final int kind;
    private final j_2 holder;
    private final u0.i_2 context;

    public f_2(int attempt, int kind, j_2 holder, u0.i_2 context) {
        this.attempt = attempt;
        this.kind = kind;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public Object a() {
        holder.d.a(context, attempt + 1, false);
        return null;
    }
}
