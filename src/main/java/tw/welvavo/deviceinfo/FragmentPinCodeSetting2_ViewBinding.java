/*
 * Connects FragmentPinCodeSetting2's fields to views in its inflated layout and routes clicks on
 * both PIN fields, both eye icons and the confirm button to its onViewClicked. The constructor
 * looks each view up by id and casts it where needed, assigning it to the fragment. It keeps every
 * click target in its own field so unbind can detach the listener later. unbind, called from the
 * fragment's onDestroyView, clears the fragment's view fields and these listeners, and throws if
 * called a second time.
 */
package tw.welvavo.deviceinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentPinCodeSetting2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the binding has already been released.
   */
  public FragmentPinCodeSetting2 target;

  public View etPinView;

  public View imgPinShowHideView;

  public View etConfirmPinView;

  public View imgConfirmPinShowHideView;

  public View tvPinConfirmView;

  /**
   * Each lookup throws if its id is missing from source, so the layout must contain every id used
   * here.
   */
  public FragmentPinCodeSetting2_ViewBinding(final FragmentPinCodeSetting2 target, View source) {
    this.target = target;

    View view;
    target.tvAddNewDevice05Title = Utils.findRequiredViewAsType(source, R.id.function_view_fragment_title, "field 'tvAddNewDevice05Title'", TextView.class);
    target.progressAddingDevice = Utils.findRequiredViewAsType(source, R.id.addNewDevice_general_progressBar_progressAddingDevice01, "field 'progressAddingDevice'", ProgressBar.class);
    // This one lookup serves both the field assignment and the click wiring.
    view = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode1_EditText_pin, "field 'etPin' and method 'onViewClicked'");
    target.etPin = Utils.castView(view, R.id.function_view_fragment_pinCode1_EditText_pin, "field 'etPin'", EditText.class);
    etPinView = view;
    // The debouncing listener collapses rapid repeated taps into one onViewClicked call, so one
    // fast double tap on confirm sends changePin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode1_imageview_pin_showHide, "field 'imgPinShowHide' and method 'onViewClicked'");
    target.imgPinShowHide = Utils.castView(view, R.id.function_view_fragment_pinCode1_imageview_pin_showHide, "field 'imgPinShowHide'", ImageView.class);
    imgPinShowHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The underlines stay plain Views because the fragment only recolours their background.
    target.viewAddNewDevice05PinUnderline = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode1_view_pinUnderLine, "field 'viewAddNewDevice05PinUnderline'");
    target.tvPinError = Utils.findRequiredViewAsType(source, R.id.function_view_fragment_pinCode1_textview_error_tpin_mismatch, "field 'tvPinError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode2_EditText_retype_pin, "field 'etConfirmPin' and method 'onViewClicked'");
    target.etConfirmPin = Utils.castView(view, R.id.function_view_fragment_pinCode2_EditText_retype_pin, "field 'etConfirmPin'", EditText.class);
    etConfirmPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide, "field 'imgConfirmPinShowHide' and method 'onViewClicked'");
    target.imgConfirmPinShowHide = Utils.castView(view, R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide, "field 'imgConfirmPinShowHide'", ImageView.class);
    imgConfirmPinShowHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewAddNewDevice05RepeatPinUnderline = Utils.findRequiredView(source, R.id.function_view_fragment_pinCode2_view_repeatPinUnderLine, "field 'viewAddNewDevice05RepeatPinUnderline'");
    // The second error text is needed because a mismatch in the fragment flags both fields at
    // once.
    target.tvPin2Error = Utils.findRequiredViewAsType(source, R.id.function_view_fragment_pinCode2_textview_error_tpin_mismatch, "field 'tvPin2Error'", TextView.class);
    view = Utils.findRequiredView(source, R.id.function_view_fragment_button_confirmPin, "field 'tvPinConfirm' and method 'onViewClicked'");
    target.tvPinConfirm = Utils.castView(view, R.id.function_view_fragment_button_confirmPin, "field 'tvPinConfirm'", Button.class);
    tvPinConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPinCodeSetting2 target = this.target;
    // Guards against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later unbind call detects the released state.
    this.target = null;

    target.tvAddNewDevice05Title = null;
    target.progressAddingDevice = null;
    target.etPin = null;
    target.imgPinShowHide = null;
    target.viewAddNewDevice05PinUnderline = null;
    target.tvPinError = null;
    target.etConfirmPin = null;
    target.imgConfirmPinShowHide = null;
    target.viewAddNewDevice05RepeatPinUnderline = null;
    target.tvPin2Error = null;
    target.tvPinConfirm = null;

    // Only the click listeners are removed here; the touch listeners that the fragment sets in
    // onCreateView are left on the views.
    etPinView.setOnClickListener(null);
    etPinView = null;
    imgPinShowHideView.setOnClickListener(null);
    imgPinShowHideView = null;
    etConfirmPinView.setOnClickListener(null);
    etConfirmPinView = null;
    imgConfirmPinShowHideView.setOnClickListener(null);
    imgConfirmPinShowHideView = null;
    tvPinConfirmView.setOnClickListener(null);
    tvPinConfirmView = null;
  }
}
