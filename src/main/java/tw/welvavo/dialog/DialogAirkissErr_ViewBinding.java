/*
 * Binds a DialogAirkissErr to its view by first running the parent template's binding and then
 * looking up the title, the image and the four light buttons. Each button gets a debouncing
 * listener that passes the clicked view to onViewClicked, where the view id selects the callback.
 * unbind clears this class's fields and listeners first and then calls the parent's unbind, the
 * reverse of the order used in the constructor.
 */
package tw.welvavo.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tw.welvavo.DialogMessageTemplate_ViewBinding;
import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogAirkissErr_ViewBinding extends DialogMessageTemplate_ViewBinding {

    /**
     * Own reference to the target, separate from the parent binding's; null after unbind marks
     * these bindings as released.
     */
    public DialogAirkissErr target3;

    /**
     * Kept so unbind can detach each button's listener.
     */
    public View stableLightView;
    public View flickerLightView;
    public View greenLightView;
    public View redLightView;

    public DialogAirkissErr_ViewBinding(DialogAirkissErr target3, View source) {
        // The parent binds its part of the view before this class looks up its own views.
        super(target3, source);

        this.target3 = target3;


        // A missing view fails at bind time with an error that names the field from the
        // description text.
        target3.tvDialogPairErrTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_pair_err_title, "field 'tvDialogPairErrTitle'", TextView.class);
        target3.imgDialogWifiPairErr = Utils.findRequiredViewAsType(source, R.id.img_dialog_wifi_pair_err, "field 'imgDialogWifiPairErr'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_dialog_pair_err_stablelight, "field 'btnDialogPairErrStablelight' and method 'onViewClicked'");
        target3.btnDialogPairErrStablelight = Utils.castView(view, R.id.btn_dialog_pair_err_stablelight, "field 'btnDialogPairErrStablelight'", Button.class);
        stableLightView = view;
        // Passing v rather than a fixed id lets one handler serve all four buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target3.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dialog_pair_err_flickerlight, "field 'btnDialogPairErrFlickerlight' and method 'onViewClicked'");
        target3.btnDialogPairErrFlickerlight = Utils.castView(view, R.id.btn_dialog_pair_err_flickerlight, "field 'btnDialogPairErrFlickerlight'", Button.class);
        flickerLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target3.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dialog_pair_err_greenlight, "field 'btnDialogPairErrGreenlight' and method 'onViewClicked'");
        target3.btnDialogPairErrGreenlight = Utils.castView(view, R.id.btn_dialog_pair_err_greenlight, "field 'btnDialogPairErrGreenlight'", Button.class);
        greenLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target3.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dialog_pair_err_redlight, "field 'btnDialogPairErrRedlight' and method 'onViewClicked'");
        target3.btnDialogPairErrRedlight = Utils.castView(view, R.id.btn_dialog_pair_err_redlight, "field 'btnDialogPairErrRedlight'", Button.class);
        redLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target3.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DialogAirkissErr target3 = this.target3;
        // A second call throws because the first one cleared target3.
        if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target3 = null;

        target3.tvDialogPairErrTitle = null;
        target3.imgDialogWifiPairErr = null;
        target3.btnDialogPairErrStablelight = null;
        target3.btnDialogPairErrFlickerlight = null;
        target3.btnDialogPairErrGreenlight = null;
        target3.btnDialogPairErrRedlight = null;

        // Removing the listeners means the buttons no longer hold the target through the listener
        // objects.
        stableLightView.setOnClickListener(null);
        stableLightView = null;
        flickerLightView.setOnClickListener(null);
        flickerLightView = null;
        greenLightView.setOnClickListener(null);
        greenLightView = null;
        redLightView.setOnClickListener(null);
        redLightView = null;

        // Parent bindings are released last, mirroring the constructor, which bound them first.
        super.unbind();
    }
}
