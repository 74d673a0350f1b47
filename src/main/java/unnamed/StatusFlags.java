/*
 * Two boolean state queries an implementer answers: ready and done.
 */
package unnamed;

public interface StatusFlags {
    public boolean isReady();
    public boolean isDone();
}
