/*
 * Looks up the demo list RecyclerView by id in the inflated view and stores it in the fragment's
 * rvDemoList field; unbind clears that field again and may be called only once.
 */
package tw.welvavo.demo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentDemoBehavior_ViewBinding implements Unbinder {
  public FragmentDemoBehavior target;

  public FragmentDemoBehavior_ViewBinding(FragmentDemoBehavior target, View source) {
    this.target = target;

    target.rvDemoList = Utils.findRequiredViewAsType(source, R.id.rv_demo_list, "field 'rvDemoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentDemoBehavior target = this.target;
    // Calling unbind a second time fails here because the target reference was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDemoList = null;
  }
}
