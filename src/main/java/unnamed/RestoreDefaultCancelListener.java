package unnamed;

import android.view.View;

/**
 * Cancel of the restore-defaults question: the question closes and nothing is sent.
 */
public class RestoreDefaultCancelListener implements View.OnClickListener {

    public final FunctionListAdapter adapter;
    public final BaseDialog dialog;

    public RestoreDefaultCancelListener(FunctionListAdapter adapter, BaseDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
    }
}
