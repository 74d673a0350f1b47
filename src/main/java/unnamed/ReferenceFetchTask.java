/*
 * Runnable that asks the measurement manager, reached through the owner's app, to fetch a value
 * for a namespace and key into a shared AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceFetchTask implements Runnable {

  public final AtomicReference reference;
  public final String namespace;
  public final String key;
  public final AppMeasurementOwner owner;
  public final boolean forced;

  public ReferenceFetchTask(AppMeasurementOwner owner,
      AtomicReference reference, String name,
      String value, String type, boolean forced) {
    this.owner = owner;
    this.reference = reference;
    // Note the mapping: the value argument becomes namespace and the type argument becomes key.
    this.namespace = value;
    this.key = type;
    this.forced = forced;
  }

  @Override
  public final void run() {
    // The caller's AtomicReference is passed through unchanged, together with null and the forced
    // flag.
    this.owner.app.getMeasurementManager()
        .fetchReference(this.reference, null, this.namespace, this.key, this.forced);
  }
}
