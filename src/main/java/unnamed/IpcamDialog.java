/*
 * Builds a BaseDialog with the camera Wi-Fi title, message and an OK button, and puts the given
 * drawable into the image view of the dialog_image layout through the layout listener.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import tw.welvavo.R;

/**
 * Shows how to join the camera's own Wi-Fi network, with a picture.
 */
public class IpcamDialog {

    public static BaseDialog create(Context context, int imageRes) {
        BaseDialog dialog = BaseDialog.create();
        dialog.setTitle(context.getString(R.string.ipcam_wifi_title));
        dialog.setMessage(context.getString(R.string.ipcam_wifi_message));
        dialog.setCustomLayoutWithListener(R.layout.dialog_image, layout ->
                ((ImageView) layout.findViewById(R.id.iv_dialog_image)).setImageResource(imageRes));
        dialog.setPositiveButton(context.getString(R.string.dialog_ok), null);
        return dialog;
    }
}
