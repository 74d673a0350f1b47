package unnamed;

import tw.welvavo.R;

/**
 * A notice with a bar that fills up; when it is full the dialog closes by itself and the
 * action set with setOnDismiss runs.
 */
public class ProgressDialog extends NoticeDialog {

    public static final int DURATION_MILLIS = 1500;

    public ProgressDialog(String message) {
        super(message);
        setCustomLayout(R.layout.dialog_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoDismissDelay(DURATION_MILLIS);
    }
}
