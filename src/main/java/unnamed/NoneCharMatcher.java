/*
 * A matcher whose toString always returns a fixed label. The constructor argument is ignored.
 */
package unnamed;

public class NoneCharMatcher extends NamedCharMatcher {
    public final String label = "CharMatcher.none()";

    @Override
    public final String toString() {
        return this.label;
    }

    public NoneCharMatcher(String str) {
    }
}
