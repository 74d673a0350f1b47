/*
 * Captures an owner and a flag value; when run, it looks up the owner's setter through
 * FlagOwner.getSetter and applies the flag.
 */
package unnamed;

public final class DeferredFlagSetter implements Runnable {
    public final FlagOwner owner;
    public final boolean enabled;

    public DeferredFlagSetter(FlagOwner flagOwner, boolean enabled) {
        this.owner = flagOwner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        FlagOwner.getSetter(this.owner).setEnabled(this.enabled);
    }
}
