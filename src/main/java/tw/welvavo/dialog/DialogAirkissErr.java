/*
 * Pairing-error dialog with four light buttons that reports which one was tapped through
 * PairErrListener. It inflates its own layout, binds it with its own Unbinder, and releases that
 * binder in onDestroyView. All four buttons route to onViewClicked, which uses the view id to call
 * one listener method.
 */
package tw.welvavo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.R;

import unnamed.DebugLog;

public class DialogAirkissErr extends DialogMessageTemplate {

    public interface PairErrListener{
        void onGreenLight();
        void onRedLight();
        void onFlickerLight();
        void onStableLight();
    }

    /**
     * Released in onDestroyView and kept apart from the parent template's own state.
     */
    public Unbinder unbinder2 = null;


    @BindView(R.id.tv_dialog_pair_err_title)  public TextView tvDialogPairErrTitle;
    @BindView(R.id.img_dialog_wifi_pair_err)  public ImageView imgDialogWifiPairErr;
    @BindView(R.id.btn_dialog_pair_err_stablelight)  public Button btnDialogPairErrStablelight;
    @BindView(R.id.btn_dialog_pair_err_flickerlight)  public Button btnDialogPairErrFlickerlight;
    @BindView(R.id.btn_dialog_pair_err_greenlight)  public Button btnDialogPairErrGreenlight;
    @BindView(R.id.btn_dialog_pair_err_redlight)  public Button btnDialogPairErrRedlight;

    public DialogAirkissErr.PairErrListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Same layout id that getLayoutResId returns.
        View layout = inflater.inflate(2131558493, container, false);
        unbinder2 = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void applyButtons(Button positiveBtn, String positiveText, ButtonStyle decorator1, Button negativeBtn, String negativeText, ButtonStyle decorator2, Button neutralBtn, String neutralText, ButtonStyle decorator3) {

    }

    @Override
    public int getLayoutResId() {
        return 2131558493;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, hence the check.
        if (unbinder2 != null) unbinder2.unbind();
    }

    @OnClick({R.id.btn_dialog_pair_err_stablelight, R.id.btn_dialog_pair_err_flickerlight, R.id.btn_dialog_pair_err_greenlight, R.id.btn_dialog_pair_err_redlight})
    public void onViewClicked(View view){
        // Taps are ignored until a listener is set.
        if(listener == null) return;
        // The clicked view's id picks the callback; an id outside these four does nothing.
        switch (view.getId()){
            case R.id.btn_dialog_pair_err_stablelight:
                listener.onStableLight();
                break;
            case R.id.btn_dialog_pair_err_flickerlight:
                listener.onFlickerLight();
                break;
            case R.id.btn_dialog_pair_err_greenlight:
                listener.onGreenLight();
                break;
            case R.id.btn_dialog_pair_err_redlight:
                listener.onRedLight();
                break;
        }
    }

    /**
     * Stores the listener that onViewClicked calls and returns this for chaining.
     */
    public DialogAirkissErr setNegativeButtonStyle(DialogAirkissErr.PairErrListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager fm) {
        // A dialog that is already visible is not shown again; the attempt is logged.
        if (isVisible()) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        setStyle(1, 2131952381);
        show(fm, "DialogAirKiss");
    }
}
