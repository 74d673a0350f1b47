/*
 * Creates values by passing the id to ValueRegistry.Kind.forNumber.
 */
package unnamed;

public final class ProviderFactory implements ValueFactory {
  @Override
  public final NumberedValue create(int id) {
    return ValueRegistry.Kind.forNumber(id);
  }
}
