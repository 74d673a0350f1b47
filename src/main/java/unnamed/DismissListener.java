/*
 * No-op dialog listener: the constructor ignores the fragment it is given, and both callbacks do
 * nothing.
 */
package unnamed;

public class DismissListener implements GuideOverlayBuilder.DialogListener {

    public DismissListener(DeviceListFragment deviceListFragment) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }

}
