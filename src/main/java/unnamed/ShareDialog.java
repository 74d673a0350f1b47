/*
 * Asks for a name, starting from the current one, and hands a new name to the callback. create
 * wires the layout and the buttons, and OK runs confirm. confirm checks the trimmed input and
 * shows an error line instead of reporting it when the name is refused.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tw.welvavo.R;

/**
 * Asks for a new name of a device, starting from its current one. An empty name or the same name
 * is refused and the dialog stays open.
 */
public class ShareDialog extends BaseDialog {

    public interface Callback {
        void onSharedNameChanged(String shareName);
    }

    public String currentName;
    public EditText nameInput;
    public TextView errorText;
    public Callback callback;

    public static ShareDialog create(Context context, String currentName) {
        ShareDialog dialog = new ShareDialog();
        dialog.currentName = currentName;
        dialog.setTitle(context.getString(R.string.share_rename_title));
        dialog.setCustomLayoutWithListener(R.layout.dialog_share_name, layout -> {
            dialog.nameInput = layout.findViewById(R.id.et_share_name);
            dialog.errorText = layout.findViewById(R.id.tv_share_name_error);
            // The input starts filled with the current name, so confirming it unchanged hits the
            // same-name refusal.
            dialog.nameInput.setText(dialog.currentName);
        });
        dialog.setNegativeButton(context.getString(R.string.dialog_cancel), null);
        dialog.setPositiveButton(context.getString(R.string.dialog_ok), v -> dialog.confirm());
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void confirm() {
        // nameInput is null until the layout callback has run, so the text can't be read yet.
        if (nameInput == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // The input is trimmed first, so " Home " counts as equal to "Home", and blanks alone
        // count as empty.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty() || name.equals(currentName)) {
            // An empty name is checked before a repeat of the current name, so each refusal shows
            // its own message.
            errorText.setText(name.isEmpty() ? R.string.share_rename_empty : R.string.share_rename_same);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        errorText.setVisibility(View.GONE);
        if (callback != null) {
            // The callback gets the trimmed name; with no callback set, the accepted name goes
            // nowhere.
            callback.onSharedNameChanged(name);
        }
    }
}
