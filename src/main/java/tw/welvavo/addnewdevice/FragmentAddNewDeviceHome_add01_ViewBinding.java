/*
 * Looks up the product list RecyclerView in the inflated view and stores it on the fragment,
 * failing if it is absent. unbind clears that field and may be called only once.
 */
package tw.welvavo.addnewdevice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentAddNewDeviceHome_add01_ViewBinding implements Unbinder {
  public FragmentAddNewDeviceHome_add01 target;

  public FragmentAddNewDeviceHome_add01_ViewBinding(FragmentAddNewDeviceHome_add01 target,
      View source) {
    this.target = target;

    target.rvProductList = Utils.findRequiredViewAsType(source, R.id.rv_product_list, "field 'rvProductList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentAddNewDeviceHome_add01 target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProductList = null;
  }
}
