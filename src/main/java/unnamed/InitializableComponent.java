package unnamed;

/** Component that tracks whether it has been initialized. */
public abstract class InitializableComponent extends AppComponentDelegate {

  public boolean initialized;

  public InitializableComponent(AppContainer component) {
    super(component);
    // Registers with the container during construction, so it knows every instance before
    // initialization.
    this.component.register(this);
  }

  /** True if the component has been initialized; false otherwise. */
  public final boolean isInitialized() {
    return initialized;
  }

  /** Verifies the component is initialized, throwing IllegalStateException if not. */
  public final void checkInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException("Not initialized");
    }
  }

  /** True if initialization is deferred for manual initialization. */
  public abstract boolean isDeferred();

  /**
   * Initializes the component unless initialization is deferred.
   */
  public final void initialize() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    // A deferred component stays uninitialized here. Only forceInitialize can then initialize it,
    // and only that path runs onInitialize.
    if (!isDeferred()) {
      component.notifyInitialized();
      initialized = true;
    }
  }

  /** Forces initialization, ignoring deferred initialization requests. */
  public final void forceInitialize() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    onInitialize();
    component.notifyInitialized();
    initialized = true;
  }

  public void onInitialize() {
  }
}
