/*
 * Holds one shared, replaceable Provider, initialized with a DefaultProvider.
 */
package unnamed;

public final class ImplHolder {
  public static Provider implementation = new DefaultProvider();

  /** Returns the default provider */
  public static Provider getImplementation() {
    return implementation;
  }
}
