/*
 * Wires FragmentBiitweenAdd_01 to its inflated layout: it assigns each bound view field by id and
 * routes clicks on the three arrows to onViewClicked and clicks on Next to onNextBtnClicked.
 * unbind reverses all of this once, clearing the fields and removing the listeners.
 */
package tw.welvavo.biitweenAdd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentBiitweenAdd_01_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a later unbind sees the null and throws.
   */
  private FragmentBiitweenAdd_01 target;

  /**
   * Each clickable view is kept here so unbind can remove its click listener.
   */
  private View voltArrowVie;

  private View doorArrowView;

  private View securityArrowView;

  private View nextView;

  public FragmentBiitweenAdd_01_ViewBinding(FragmentBiitweenAdd_01 target, View source) {
    this.target = target;

    // The find and cast helpers fail with the quoted field description when the id is missing or
    // the view has the wrong type.
    target.tvVoltContent = Utils.findRequiredViewAsType(source, R.id.tvVoltContent, "field 'tvVoltContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgVoltArrow, "field 'imgVoltArrow' and method 'onViewClicked'");
    target.imgVoltArrow = Utils.castView(view, R.id.imgVoltArrow, "field 'imgVoltArrow'", ImageView.class);
    voltArrowVie = view;
    // The debouncing listener drops rapid repeated clicks before forwarding the clicked view to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    target.tvDoorContent = Utils.findRequiredViewAsType(source, R.id.tvDoorContent, "field 'tvDoorContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgDoorArrow, "field 'imgDoorArrow' and method 'onViewClicked'");
    target.imgDoorArrow = Utils.castView(view, R.id.imgDoorArrow, "field 'imgDoorArrow'", ImageView.class);
    doorArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    target.groupDoorCount = Utils.findRequiredViewAsType(source, R.id.groupDoorCount, "field 'groupDoorCount'", Group.class);
    target.tvSecurityContent = Utils.findRequiredViewAsType(source,
            R.id.tvSecurityContent, "field 'tvSecurityContent'", TextView.class);
    target.viewSecurity = Utils.findRequiredView(source, R.id.viewSecurity, "field 'viewSecurity'");
    view = Utils.findRequiredView(source, R.id.imgSecurityArrow, "field 'imgSecurityArrow' and method 'onViewClicked'");
    target.imgSecurityArrow = Utils.castView(view, R.id.imgSecurityArrow, "field 'imgSecurityArrow'", ImageView.class);
    securityArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onNextBtnClicked'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onNextBtnClicked(p1);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentBiitweenAdd_01 target = this.target;
    // The first call clears target; any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoltContent = null;
    target.imgVoltArrow = null;
    target.tvDoorContent = null;
    target.imgDoorArrow = null;
    target.groupDoorCount = null;
    target.tvSecurityContent = null;
    target.viewSecurity = null;
    target.imgSecurityArrow = null;
    target.tvNext = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    voltArrowVie.setOnClickListener(null);
    voltArrowVie = null;
    doorArrowView.setOnClickListener(null);
    doorArrowView = null;
    securityArrowView.setOnClickListener(null);
    securityArrowView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
