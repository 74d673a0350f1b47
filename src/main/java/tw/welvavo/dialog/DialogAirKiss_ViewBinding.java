/*
 * Connects a DialogAirKiss to its inflated view. The constructor looks up each required view,
 * stores it in the dialog's fields, and wires the show/hide and cancel icons to the dialog's click
 * handlers; unbind reverses all of this. ButterKnife.bind in the dialog's onCreateView returns
 * this object as the Unbinder, and onDestroyView releases it.
 */
package tw.welvavo.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogAirKiss_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public DialogAirKiss target;

    /**
     * Kept so unbind can detach the listeners.
     */
    public View showHideView;
    public View cancelView;

    public DialogAirKiss_ViewBinding(DialogAirKiss target, View source) {
        this.target = target;

        View view;
        target.tvAirkissLoadingContent = Utils.findRequiredViewAsType(source, R.id.tv_airkiss_loading_content, "field 'tvAirkissLoadingContent'", TextView.class);
        target.tvAirkissWifiPassword = Utils.findRequiredViewAsType(source, R.id.tv_airkiss_wifi_password, "field 'tvAirkissWifiPassword'", TextView.class);
        // Looked up once as a plain View so the same reference serves as the field and as the
        // click source; a missing view fails with an error built from the description string.
        view = Utils.findRequiredView(source, R.id.img_airkiss_password_showhide, "field 'imgAirkissPasswordShowhide' and method 'onImgAirkissPasswordShowhideClicked'");
        target.imgAirkissPasswordShowhide = Utils.castView(view, R.id.img_airkiss_password_showhide, "field 'imgAirkissPasswordShowhide'", ImageView.class);
        showHideView = view;
        // Debouncing drops a rapid second click that comes before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onImgAirkissPasswordShowhideClicked();
            }
        });
        target.checkboxAirkissConnectingWifi = Utils.findRequiredViewAsType(source, R.id.checkbox_airkiss_connecting_wifi, "field 'checkboxAirkissConnectingWifi'", AppCompatCheckBox.class);
        target.checkboxAirkissSearchingDevice = Utils.findRequiredViewAsType(source, R.id.checkbox_airkiss_searching_device, "field 'checkboxAirkissSearchingDevice'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.img_airkiss_cancel, "method 'onImgAirkissCancelClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onImgAirkissCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DialogAirKiss target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAirkissLoadingContent = null;
        target.tvAirkissWifiPassword = null;
        target.imgAirkissPasswordShowhide = null;
        target.checkboxAirkissConnectingWifi = null;
        target.checkboxAirkissSearchingDevice = null;

        // Removing the listeners means the views no longer hold the target through the listener
        // objects.
        showHideView.setOnClickListener(null);
        showHideView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
