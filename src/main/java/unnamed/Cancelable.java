/*
 * Contract for work that can be stopped and asked whether it was.
 */
package unnamed;

public interface Cancelable {
    public boolean isCancelled();
    public void cancel();
}
