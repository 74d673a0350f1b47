/*
 * Connects the views of BaseFragmentAddDevicePin_add05 to its fields and sends three clicks to its
 * handlers, pairing with the ButterKnife.bind call in onCreateView and the unbind in
 * onDestroyView. The constructor finds each required view by id and casts it to the field's type.
 * It also puts debouncing click listeners on the two eye icons and the confirm button. unbind
 * undoes all of this and throws if called a second time.
 */
package tw.welvavo.addnewdevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tw.welvavo.R;

public class BaseFragmentAddDevicePin_add05_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the fragment's fields; unbind sets it to null, which is how a
     * second unbind is detected.
     */
    public BaseFragmentAddDevicePin_add05 target;

    /**
     * The clickable views are held here as well as in the fragment so their listeners can still be
     * removed after the fragment fields are nulled.
     */
    public View imgPinShowHideView;
    public View imgConfirmPinShowHideView;
    public View tvPinConfirmView;

    public BaseFragmentAddDevicePin_add05_ViewBinding(final BaseFragmentAddDevicePin_add05 target, View source) {
        this.target = target;

        // Utils.findRequiredView fails, naming the quoted field and method, when the id is absent,
        // so every one of these ids must exist in the inflated layout.
        target.etPin = Utils.findRequiredViewAsType(source, R.id.et_pin, "field 'etPin'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.img_new_device_pin_show_hide, "field 'imgPinShowHide' and method 'onImgAddNewDevice05PinClicked'");

        // The lookup is repeated on the found view itself to cast it to ImageView; a view's own id
        // matches its own lookup.
        target.imgPinShowHide = Utils.findRequiredViewAsType(view, R.id.img_new_device_pin_show_hide, "field 'imgPinShowHide'", ImageView.class);

        this.imgPinShowHideView = view;
        // Clicks reach the fragment through DebouncingOnClickListener, not straight from the view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // DebouncingOnClickListener drops clicks that arrive in quick succession, so a
                // double tap reaches the handler once.
                target.onImgAddNewDevice05PinClicked();
            }
        });

        target.etConfirmPin = Utils.findRequiredViewAsType(source, R.id.et_confirm_pin, "field 'etConfirmPin'", EditText.class);
        View view2 = Utils.findRequiredView(source, R.id.img_new_device_confirm_pin_show_hide, "field 'imgConfirmPinShowHide' and method 'onImgAddNewDevice05RepeatPinClicked'");

        target.imgConfirmPinShowHide = Utils.findRequiredViewAsType(view2, R.id.img_new_device_confirm_pin_show_hide, "field 'imgConfirmPinShowHide'", ImageView.class);

        this.imgConfirmPinShowHideView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onImgAddNewDevice05RepeatPinClicked();
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.tv_pin_confirm, "field 'tvPinConfirm' and method 'onTvPinConfirmClicked'");

        target.tvPinConfirm = Utils.findRequiredViewAsType(view3, R.id.tv_pin_confirm, "field 'tvPinConfirm'", Button.class);

        this.tvPinConfirmView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTvPinConfirmClicked();
            }
        });

        target.progressAddingDevice = Utils.findRequiredViewAsType(source, R.id.progress_adding_new_device, "field 'progressAddingDevice'", ProgressBar.class);
        target.tvRetypePin = Utils.findRequiredViewAsType(source, R.id.tv_pin_6_digits, "field 'tvRetypePin'", TextView.class);
        // Looked up as a plain View because the fragment only changes its visibility.
        target.viewRepeatPinUnderline = Utils.findRequiredView(source, R.id.tv_new_device_pin_2_underline, "field 'viewRepeatPinUnderline'");
        target.tvPinError = Utils.findRequiredViewAsType(source, R.id.tv_pin_error, "field 'tvPinError'", TextView.class);
        target.tvPin2Error = Utils.findRequiredViewAsType(source, R.id.tv_pin2_error, "field 'tvPin2Error'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseFragmentAddDevicePin_add05 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the check above rejects any later call.
        this.target = null;

        // Nulls each of the ten view fields that the constructor set on the fragment.
        target.etPin = null;
        target.imgPinShowHide = null;
        target.etConfirmPin = null;
        target.imgConfirmPinShowHide = null;
        target.tvPinConfirm = null;
        target.progressAddingDevice = null;
        target.tvRetypePin = null;
        target.viewRepeatPinUnderline = null;
        target.tvPinError = null;
        target.tvPin2Error = null;

        // Detaches the three click listeners so these views no longer call into the fragment.
        this.imgPinShowHideView.setOnClickListener(null);
        this.imgPinShowHideView = null;
        this.imgConfirmPinShowHideView.setOnClickListener(null);
        this.imgConfirmPinShowHideView = null;
        this.tvPinConfirmView.setOnClickListener(null);
        this.tvPinConfirmView = null;
    }
}
