/*
 * Assigns and clears the fragment's RecyclerView for ButterKnife. The constructor finds
 * R.id.rvBindDevice in the inflated layout, and unbind sets the field to null, throwing
 * IllegalStateException if unbind is called a second time.
 */
package tw.welvavo.deviceinfo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentBindAccessories_ViewBinding implements Unbinder {
  public FragmentBindAccessories target;

  public FragmentBindAccessories_ViewBinding(FragmentBindAccessories target, View source) {
    this.target = target;

    target.rvBindDevice = Utils.findRequiredViewAsType(source, R.id.rvBindDevice, "field 'rvBindDevice'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentBindAccessories target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBindDevice = null;
  }
}
