/*
 * Single-method contract reporting whether the implementer has been started.
 */
package unnamed;

public interface Startable {

    boolean isStarted();
}
