/*
 * Holds a shared empty Throwable array and one abstract two-Throwable operation.
 */
package unnamed;

public abstract class r72 {
  public static final Throwable[] a = new Throwable[0];

  public abstract void a(Throwable throwable, Throwable suppressed);
}
