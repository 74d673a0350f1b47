/*
 * Wires the title text view and guide image of a FragmentBiitweenGuide from an inflated view, and
 * unbind clears them again. The constructor fills both fields, and unbind may run only once per
 * binding.
 */
package tw.welvavo.biitweenAdd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentBiitweenGuide_ViewBinding implements Unbinder {
  public FragmentBiitweenGuide target;

  public FragmentBiitweenGuide_ViewBinding(FragmentBiitweenGuide target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgGuide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'imgGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentBiitweenGuide target = this.target;
    // A second unbind finds the target already nulled and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgGuide = null;
  }
}
