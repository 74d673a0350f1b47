/*
 * Connects FragmentPkPair_add02's @BindView fields to views in the inflated layout, and forwards
 * clicks on the show/hide icon, the start button and the skip view to the fragment's three click
 * handlers. ButterKnife.bind builds it with the fragment and its root view. unbind then clears
 * both the fragment fields and the listeners.
 */
package tw.welvavo.addnewdevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentPkPair_add02_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    public FragmentPkPair_add02 target;

    public View imgPasswordShowHide;
    public View btnAirkissStart;
    public View btnAirkissSkip;

    public FragmentPkPair_add02_ViewBinding(FragmentPkPair_add02 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong type, naming the quoted field
        // in the error.
        target.tvAirkissPreconditionDescription = Utils.findRequiredViewAsType(source, R.id.tv_airkiss_precondition_description, "field 'tvAirkissPreconditionDescription'", TextView.class);
        target.tvWifiSsid = Utils.findRequiredViewAsType(source, R.id.tv_wife_ssid, "field 'tvWifiSsid'", TextView.class);
        target.imgWifiSignal = Utils.findRequiredViewAsType(source, R.id.img_wifi_level, "field 'imgWifiSignal'", ImageView.class);
        target.edWifiPassword = Utils.findRequiredViewAsType(source, R.id.ed_wifi_password, "field 'edWifiPassword'", EditText.class);
        // The view is looked up once, then cast for the field and given the click listener.
        View view = Utils.findRequiredView(source, R.id.img_wifi_password_show_hide, "field 'imgPasswordShowHide' and method 'onImgAddNewDevicePasswordShowHideClicked'");
        target.imgPasswordShowHide = Utils.castView(view, R.id.img_wifi_password_show_hide, "field 'imgPasswordShowHide'", ImageView.class);
        imgPasswordShowHide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgAddNewDevicePasswordShowHideClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_airkiss_start, "field 'btnAirkissStart' and method 'onBtnAddNewDeviceNextClicked'");
        target.btnAirkissStart = Utils.castView(view, R.id.btn_airkiss_start, "field 'btnAirkissStart'", Button.class);
        btnAirkissStart = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // triggers the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnAddNewDeviceNextClicked();
            }
        });
        // The skip view has no fragment field; it is kept here only so unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.skip, "method 'onBtnAirkissSkipClicked'");
        btnAirkissSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnAirkissSkipClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentPkPair_add02 target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAirkissPreconditionDescription = null;
        target.tvWifiSsid = null;
        target.imgWifiSignal = null;
        target.edWifiPassword = null;
        target.imgPasswordShowHide = null;
        target.btnAirkissStart = null;

        // Clearing the listeners stops these views from keeping the fragment reachable through the
        // anonymous listeners.
        imgPasswordShowHide.setOnClickListener(null);
        imgPasswordShowHide = null;
        btnAirkissStart.setOnClickListener(null);
        btnAirkissStart = null;
        btnAirkissSkip.setOnClickListener(null);
        btnAirkissSkip = null;
    }
}
