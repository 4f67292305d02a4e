// Stands in for the image loader's "no transition" factory: results appear without an animation.
package transition;

public final class NoTransition {
    public static final NoTransition INSTANCE = new NoTransition();

    private NoTransition() {}
}
