package unnamed;

/**
 * Once the add-device guide is gone, the device list may show its other guide.
 */
public class DeviceGuideListener implements GuideOverlayBuilder.DialogListener {

    public final DeviceListFragment fragment;

    public DeviceGuideListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.addDeviceGuide = null;
    }

    @Override
    public void onDismiss() {
        fragment.addDeviceGuide = null;
    }
}
