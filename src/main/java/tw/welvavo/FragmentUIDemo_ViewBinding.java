/*
 * Looks up rv_demo_list in the inflated view and stores it in the fragment's rvDemoList. On unbind
 * it clears that field and its own target, so a second unbind throws.
 */
package tw.welvavo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentUIDemo_ViewBinding implements Unbinder {
  public FragmentUIDemo target;

  public FragmentUIDemo_ViewBinding(FragmentUIDemo target, View source) {
    this.target = target;

    target.rvDemoList = Utils.findRequiredViewAsType(source, R.id.rv_demo_list, "field 'rvDemoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentUIDemo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDemoList = null;
  }
}
