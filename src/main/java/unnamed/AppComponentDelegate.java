/*
 * Forwards every accessor to the wrapped AppContainer, so callers holding the AppComponent
 * interface reach the container's shared services without depending on the container itself. It
 * keeps no state of its own beyond that reference, and start and stop simply drive the container's
 * measurement object.
 */
package unnamed;

import android.content.Context;
import com.google.android.gms.common.internal.Preconditions;

public class AppComponentDelegate implements AppComponent {

  public final AppContainer component;

  public AppComponentDelegate(AppContainer component) {
    // Rejects a null container up front, so a missing container fails here rather than on the
    // first forwarded call.
    Preconditions.checkNotNull(component);
    this.component = component;
  }

  public void start() {
    component.getMeasurement().start();
  }

  @Override
  public AppMeasurement getMeasurement() {
    return component.getMeasurement();
  }

  public void stop() {
    component.getMeasurement().stop();
  }

  @Override
  public LogSink getLogger() {
    return component.getLogger();
  }

  public CrashHelper getHelper() {
    return component.getHelper();
  }

  /**
   * Despite the method name, this returns the container's network manager, not its storage;
   * getLocalStorage is the one that returns getStorage().
   */
  public NetworkManager getStorage() {
    return component.getNetworkManager();
  }

  @Override
  public ImageCache getImageCache() {
    return component.getImageCache();
  }

  public TimeSource getTimeSource() {
    return component.getTimeSource();
  }

  @Override
  public Context getContext() {
    return component.getContext();
  }

  public ConfigStore getConfig() {
    return component.getConfig();
  }

  public Preferences getPreferences() {
    return component.getPreferences();
  }

  @Override
  public Storage getLocalStorage() {
    return component.getStorage();
  }
}
