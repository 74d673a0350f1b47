/*
 * Builds the authority picker from a layout with two option rows. A tap on a row passes its fixed
 * index, 0 or 1, to the selected listener. select does not dismiss the dialog itself.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import tw.welvavo.R;

/**
 * Picks the authority of a share: option 0 lets members control the device, option 1 only
 * lets them see it.
 */
public class OptionPickerDialog extends BaseDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }

    public OnOptionSelectedListener onSelectedListener;

    public static OptionPickerDialog create(FragmentActivity activity) {
        OptionPickerDialog dialog = new OptionPickerDialog();
        dialog.setTitle(activity.getString(R.string.option_picker_authority_title));
        // The click handlers are attached in this callback because the option views exist only
        // once the layout is handed over.
        dialog.setCustomLayoutWithListener(R.layout.dialog_option_picker, layout -> {
            TextView first = layout.findViewById(R.id.tv_option_0);
            TextView second = layout.findViewById(R.id.tv_option_1);
            first.setOnClickListener(v -> dialog.select(0));
            second.setOnClickListener(v -> dialog.select(1));
        });
        return dialog;
    }

    public OptionPickerDialog setOnSelectedListener(OnOptionSelectedListener listener) {
        this.onSelectedListener = listener;
        return this;
    }

    /**
     * Without a listener a tap does nothing; with one, the listener gets the raw index, for
     * example 1 for view-only.
     */
    public void select(int option) {
        if (onSelectedListener != null) {
            onSelectedListener.onOptionSelected(option);
        }
    }
}
