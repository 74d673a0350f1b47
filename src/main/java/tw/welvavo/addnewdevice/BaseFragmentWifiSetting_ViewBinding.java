/*
 * Connects BaseFragmentWifiSetting's views to its fields and click handlers for ButterKnife. The
 * constructor finds the list, the progress bar and the confirm button, and adds debounced clicks
 * for confirm and the hidden Wi-Fi icon. unbind nulls the three fields and removes both listeners,
 * and a second unbind throws IllegalStateException.
 */
package tw.welvavo.addnewdevice;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseFragmentWifiSetting_ViewBinding implements Unbinder {
    public BaseFragmentWifiSetting target;

    /**
     * Held only so unbind can remove listeners; the hidden Wi-Fi icon has no fragment field, so
     * this is the binding's only reference to it.
     */
    public View confirmButtonView;
    public View hiddenWifiView;

    public BaseFragmentWifiSetting_ViewBinding(final BaseFragmentWifiSetting target, View source) {
        this.target = target;

        target.rvWifiList = Utils.findRequiredViewAsType(source, R.id.rv_wifi_list, "field 'rvWifiList'", RecyclerView.class);
        target.progressConfirm = Utils.findRequiredViewAsType(source, R.id.progress_confirm, "field 'progressConfirm'", ProgressBar.class);

        // The confirm button is both a field and a click target, so it is found once and then cast
        // from the found view.
        View view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'btnWifiPasswordConfirm' and method 'onBtnWifiPasswordConfirmClicked'");
        target.btnWifiPasswordConfirm = Utils.findRequiredViewAsType(view, R.id.confirm_btn, "field 'btnWifiPasswordConfirm'", Button.class);

        this.confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnWifiPasswordConfirmClicked();
            }
        });

        // Required even though no field receives it: a layout without this id fails to bind.
        this.hiddenWifiView = Utils.findRequiredView(source, R.id.img_add_hidden_wifi, "method 'onImgAddHiddenWifiClicked'");

        this.hiddenWifiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onImgAddHiddenWifiClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BaseFragmentWifiSetting target = this.target;
        // target is cleared right after this check, so a repeated unbind stops here before
        // touching the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvWifiList = null;
        target.progressConfirm = null;
        target.btnWifiPasswordConfirm = null;

        // Listeners are removed through the views this binding holds, since the fragment's fields
        // are already null.
        this.confirmButtonView.setOnClickListener(null);
        this.confirmButtonView = null;
        this.hiddenWifiView.setOnClickListener(null);
        this.hiddenWifiView = null;
    }
}
