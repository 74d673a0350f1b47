/*
 * FutureTask that a priority queue can order: background tasks go first, then lower sequence
 * numbers. Each task draws its sequence number from a counter shared through AppMeasurement, so
 * creation order decides ties within a group. A failed task logs its name and exception through
 * the service's error logger.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * FutureTask that acts as a Comparable.
 *
 */
public final class OrderedFutureTask<V> extends FutureTask<V> implements Comparable {

  /**
   * The order index associated with this task. Used for comparisons.
   */
  public final long sequence;

  /**
   * Tasks with this flag set are ordered before tasks without it.
   */
  public final boolean background;

  /**
   * The name of this task, used when logging a failure.
   */
  public final String name;

  /**
   * The service associated with this task.
   */
  public final AppMeasurement service;

  public OrderedFutureTask(AppMeasurement app, Callable callable, boolean isBackground,
      String name) {
    super(callable);
    this.service = app;
    ThreadPoolHelper.getInstance().track(callable);
    Preconditions.checkNotNull(name);
    // getAndIncrement hands each new task a distinct, increasing number. The warning below fires
    // when the counter reaches Long.MAX_VALUE.
    this.sequence = AppMeasurement.getCounter().getAndIncrement();
    this.name = name;
    this.background = isBackground;
    if (this.sequence == Long.MAX_VALUE) {
      app.getLogger().getErrorLogger().log("Tasks index overflow");
    }
  }

  public OrderedFutureTask(AppMeasurement app, Runnable runnable, boolean isBackground,
      String name) {
    super(runnable, null);
    this.service = app;
    ThreadPoolHelper.getInstance().track(runnable);
    Preconditions.checkNotNull(name);
    this.sequence = AppMeasurement.getCounter().getAndIncrement();
    this.name = name;
    this.background = isBackground;
    if (this.sequence == Long.MAX_VALUE) {
      app.getLogger().getErrorLogger().log("Tasks index overflow");
    }
  }

  @Override
  public final int compareTo(Object other) {
    OrderedFutureTask another = (OrderedFutureTask) other;
    if (this.background != another.background) {
      // For example, a background task compared with a non-background one returns -1, so it sorts
      // ahead whatever the sequence numbers.
      return another.background ? 1 : -1;
    }
    if (this.sequence < another.sequence) {
      return -1;
    }
    if (this.sequence > another.sequence) {
      return 1;
    }
    AppMeasurement measurement = this.service;
    // Equal sequence numbers should not occur because each task takes a fresh counter value, so
    // this case is logged before returning 0.
    measurement.getLogger().getInfoLogger()
        .log("Two tasks share the same index. index", this.sequence);
    return 0;
  }

  @Override
  public final void setException(Throwable throwable) {
    // Logs before completing the future, so the failure is recorded even if no caller ever calls
    // get().
    this.service.getLogger().getErrorLogger().log(this.name, throwable);
    super.setException(throwable);
  }
}
