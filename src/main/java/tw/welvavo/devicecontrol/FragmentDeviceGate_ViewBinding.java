/*
 * Adds the gate-control click handlers on top of the base device binding. The super constructor
 * first binds all shared views into target. This constructor then looks up the open, close, walk
 * and pause buttons again by id and gives each a debounced listener that calls the matching method
 * on the FragmentDeviceGate. unbind removes these four listeners first and then delegates to the
 * base unbind for everything else.
 */
package tw.welvavo.devicecontrol;

import android.view.View;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentDeviceGate_ViewBinding extends BaseFragmentDevice_ViewBinding {
  /**
   * Separate from the base class's target field; each class checks and clears its own copy in
   * unbind.
   */
  public FragmentDeviceGate target;

  public View openView;

  public View closeView;

  public View walkView;

  public View pauseView;

  public FragmentDeviceGate_ViewBinding(final FragmentDeviceGate target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Only a method is bound here, so the view is not cast; the typed field imgBtnOpen was already
    // set by the base constructor.
    view = Utils.findRequiredView(source, R.id.img_btnOpen, "method 'onImgBtnOpenClicked'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBtnOpenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btnClose, "method 'onImgBtnCloseClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBtnCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btnWalk, "method 'onImgBtnWalkClicked'");
    walkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBtnWalkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btnPause, "method 'onImgBtnPauseClicked'");
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBtnPauseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    this.openView.setOnClickListener(null);
    this.openView = null;

    this.closeView.setOnClickListener(null);
    this.closeView = null;

    this.walkView.setOnClickListener(null);
    this.walkView = null;

    this.pauseView.setOnClickListener(null);
    this.pauseView = null;

    // Runs last, after the four gate listeners are gone, and clears the shared fields and
    // listeners through the base class's own target.
    super.unbind();
  }
}
