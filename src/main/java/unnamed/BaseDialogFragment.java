package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: a width given as a share of the screen, dismissal that is safe at
 * any time, and an optional close after a delay.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * 0 keeps the width the layout asks for.
     */
    public float widthRatio = 0;

    public Handler dismissHandler = new Handler(Looper.getMainLooper());

    public Runnable dismissRunnable = this::dismissDialog;

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    /**
     * A dialog that is not dismissible ignores back and taps outside.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    /**
     * Dismisses if shown; after the host saved its state the dismissal is still carried out.
     */
    public void dismissDialog() {
        dismissHandler.removeCallbacks(dismissRunnable);
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Closes the dialog the given time after this call.
     */
    public void setAutoDismissDelay(int millis) {
        dismissHandler.removeCallbacks(dismissRunnable);
        dismissHandler.postDelayed(dismissRunnable, millis);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (widthRatio <= 0 || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
