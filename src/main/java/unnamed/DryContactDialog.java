package unnamed;

import android.content.Context;

import tw.welvavo.R;

/**
 * Explains how a relay controller's dry contact is wired to the gate's push-button input.
 */
public class DryContactDialog extends BaseDialog {

    public static DryContactDialog create(Context context) {
        DryContactDialog dialog = new DryContactDialog();
        dialog.setTitle(context.getString(R.string.dry_contact_title));
        dialog.setMessage(context.getString(R.string.dry_contact_message));
        dialog.setPositiveButton(context.getString(R.string.dialog_ok), null);
        return dialog;
    }
}
