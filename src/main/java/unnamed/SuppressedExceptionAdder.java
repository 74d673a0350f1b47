/*
 * Implements ExceptionAdder by attaching the suppressed throwable to the primary through
 * Throwable.addSuppressed.
 */
package unnamed;

public final class SuppressedExceptionAdder extends ExceptionAdder {
    @Override
    public final void addSuppressed(Throwable primary, Throwable suppressed) {
        primary.addSuppressed(suppressed);
    }
}
