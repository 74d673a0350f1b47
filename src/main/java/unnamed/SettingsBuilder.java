/*
 * Builder for Settings messages, started from the Settings default instance; its three setPayload
 * overloads each store a different payload type in the message under construction and return this
 * for chaining.
 */
package unnamed;

public final class SettingsBuilder extends
    o62<Settings, SettingsBuilder>
    implements mg1 {
  public SettingsBuilder() {
    super(Settings.getDefaultInstanceForType());
  }

  public final SettingsBuilder setPayload(ChunkPayload cp) {
    // copy the message before changing it once it has been built
    if (c) {
      b();
      c = false;
    }
    Settings.setSettings((Settings) b, cp);
    return this;
  }

  public final SettingsBuilder setPayload(LimitsMessage no) {
    if (c) {
      b();
      c = false;
    }
    // The overload is chosen by the argument's static type, so a LimitsMessage lands in the limits
    // field through setLimits.
    Settings.setLimits((Settings) b, no);
    return this;
  }

  public final SettingsBuilder setPayload(BytePayload ko) {
    if (c) {
      b();
      c = false;
    }
    Settings.setKind((Settings) b, ko);
    return this;
  }

  public SettingsBuilder(SettingsBuilderMarker marker) {
    super(Settings.getDefaultInstanceForType());
  }
}
