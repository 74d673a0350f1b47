/*
 * Runnable that closes a cache entry through CloseService with flag false and the stored delay,
 * then clears the service's active entry and releases the store with null.
 */
package unnamed;

public final class DelayedCloseTask implements Runnable {
  public final CloseService service;

  public final CacheEntry entry;

  public final long delay;

  public DelayedCloseTask(CloseService service, CacheEntry entry, long delay) {
    this.service = service;
    this.entry = entry;
    this.delay = delay;
  }

  @Override
  public final void run() {
    CloseService.closeEntry(this.service, this.entry, false, this.delay);
    this.service.activeEntry = null;
    this.service.getStore().release((CacheEntry) null);
  }
}
