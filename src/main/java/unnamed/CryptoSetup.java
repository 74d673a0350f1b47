/*
 * Loading this class runs its static block, which constructs the key managers, calls the default
 * config registry, and then registers providers through installProviders; any
 * GeneralSecurityException from that registration stops the class from loading.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * CryptoSetup installs various Key Managers.
 */
public final class CryptoSetup {
    static {
        new CipherKeyManager();
        new EciesAeadHkdfPrivateKeyManager();
        ConfigRegistry.getDefaultInstance();
        ConfigRegistry.getDefaultInstance();
        ConfigRegistry.getDefaultInstance();
        try {
            installProviders();
        } catch (GeneralSecurityException gse) {
            // Static initializers cannot throw checked exceptions, so the failure is wrapped;
            // later uses of the class then see NoClassDefFoundError.
            throw new ExceptionInInitializerError(gse);
        }
    }

    /**
     * Installs crypto providers.
     */
    public static void installProviders()
            throws GeneralSecurityException {
        ConfigStore2.register();
        KeyRegistry.registerAsymmetricKeyManagers(
                new EciesAeadHkdfPrivateKeyManager(), new CipherKeyManager(), true);
        KeyRegistry.registerKeyManager(new AuxiliaryKeyManager());
        KeyRegistry.registerKeyManager(new PrfKeyManager());
    }
}
