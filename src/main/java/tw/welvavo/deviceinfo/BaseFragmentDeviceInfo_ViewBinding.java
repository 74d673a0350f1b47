/*
 * Connects a BaseFragmentDeviceInfo to its inflated view: the constructor finds the required
 * RecyclerView by id and stores it in the fragment's field, and unbind later nulls that field.
 */
package tw.welvavo.deviceinfo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class BaseFragmentDeviceInfo_ViewBinding implements Unbinder {
    public BaseFragmentDeviceInfo target;

    public BaseFragmentDeviceInfo_ViewBinding(BaseFragmentDeviceInfo target, View source) {
        this.target = target;

        target.rvDeviceInfo = Utils.findRequiredViewAsType(source, R.id.rv_DeviceInfo, "field 'rvDeviceInfo'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseFragmentDeviceInfo target = this.target;
        // A null target means unbind already ran, so a second call fails.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.rvDeviceInfo = null;
    }
}
