/*
 * Contract for a provider that reports whether it is initialized and exposes its descriptor.
 */
package unnamed;

public interface InitializableProvider {
    boolean isInitialized();
    ProviderDescriptor getDescriptor();
}
