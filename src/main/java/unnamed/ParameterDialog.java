package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import tw.welvavo.R;

/**
 * A sheet from the bottom of the setup page. MODE_UID tells which device the parameters belong
 * to (its uid and what the board reports of itself), for a parameter that takes effect on the
 * next run; MODE_KEY asks for a new PIN for the device and hands it to the listener.
 */
public class ParameterDialog extends BottomSheetDialog {

    public static final int MODE_UID = 0;
    public static final int MODE_KEY = 1;

    public interface Listener {
        /**
         * The key typed in; return false to keep the sheet open (the key was refused).
         */
        boolean onKeyEntered(ParameterDialog dialog, String key);
    }

    public final int mode;
    public String uid;
    public String info;
    public Listener listener;

    public TextView titleText;
    public TextView infoText;
    public EditText keyInput;
    public TextView errorText;
    public Button confirmButton;

    public ParameterDialog(Context context, int theme, int mode) {
        super(context, theme);
        this.mode = mode;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_parameter, null);
        setContentView(view);
        titleText = view.findViewById(R.id.tv_parameter_title);
        infoText = view.findViewById(R.id.tv_parameter_info);
        keyInput = view.findViewById(R.id.et_parameter_key);
        errorText = view.findViewById(R.id.tv_parameter_error);
        confirmButton = view.findViewById(R.id.btn_parameter_confirm);

        titleText.setText(mode == MODE_KEY ? R.string.parameter_key_title : R.string.parameter_uid_title);
        keyInput.setVisibility(mode == MODE_KEY ? View.VISIBLE : View.GONE);
        errorText.setVisibility(View.GONE);
        confirmButton.setOnClickListener(v -> confirm());
    }

    /**
     * info is the board's own report (model and version), null while unknown.
     */
    public void setDevice(String uid, String info) {
        this.uid = uid;
        this.info = info;
        String text = uid;
        if (mode == MODE_UID && info != null) {
            text += "\n" + info;
        }
        infoText.setText(text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return isShowing();
    }

    public void showError(int message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    public void confirm() {
        if (mode != MODE_KEY || listener == null) {
            dismiss();
            return;
        }
        errorText.setVisibility(View.GONE);
        if (listener.onKeyEntered(this, keyInput.getText().toString().trim())) {
            dismiss();
        }
    }
}
