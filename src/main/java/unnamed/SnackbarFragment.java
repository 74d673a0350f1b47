package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.MainActivity;

public class SnackbarFragment extends Fragment {
    public Snackbar snackbar;
    public Snackbar actionSnackbar;

    public Handler handler = new Handler();

    /**
     * Only the most recent snackbar is dismissed, because every show call overwrites the snackbar
     * field.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(hideRunnable);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    };

    /**
     * Shows a snackbar with the given message. Messages longer than 20 characters are shown
     * with {@link Snackbar#LENGTH_LONG} and hidden after 2.5 seconds, shorter ones with
     * {@link Snackbar#LENGTH_SHORT} and hidden after 1.5 seconds.
     * @param message Message to show in the snackbar.
     */
    public void showSnackbar(String message) {
        // It's too early to show snackbar
        if (getView() == null) {
            // Before the view exists the message goes to a toast instead, so it is still shown.
            ToastUtils.makeToast(getContext(), message, "", 1).show();
            return;
        }

        //判断message长度,是否长短
        int duration = (message.length() > 20 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);

        //显示Debug类型的Snackbar log
        DebugLog.logLevel( "[SnackBar] " + message, 1 );

        snackbar = Snackbar.make(getView(), message,duration);

        // Schedule hiding of the snackbar
        handler.removeCallbacks(hideRunnable);
        // Older hide timers were removed just above, so they cannot cut this snackbar short. The
        // timer decides when it goes: a 21-character message is hidden after 2500 ms, a
        // 20-character one after 1500 ms.
        if (duration == Snackbar.LENGTH_LONG ){
            handler.postDelayed(hideRunnable, 2500);
        } else {
            handler.postDelayed(hideRunnable, 1500);
        }
        snackbar.show();
    }

    /**
     * Shows a persistent snackbar with the given message.
     *
     * @param message Message to show in the snackbar.
     */
    public void showPersistentSnackbar(String message) {
        // Without a view this does nothing, unlike showSnackbar, which falls back to a toast.
        if (getView() == null) return;

        DebugLog.logLevel( "[SnackBar] " + message, 1 );

        // This shares the snackbar field, so a hide timer still pending from showSnackbar is
        // removed first.
        handler.removeCallbacks(hideRunnable);
        snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    /**
     * Dismisses the snackbar with an action.
     */
    public void dismissActionSnackbar() {
        if (actionSnackbar != null) {
            actionSnackbar.dismiss();
        }
    }

    public void hideKeyboard() {
        //keyboard hide requires an activity or a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view is used for its window token; with no focus, a new unattached view is
        // used in its place.
        View view = getActivity().getCurrentFocus();
        if (view == null) view = new View(getActivity());
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after super.onDestroyView, while the fragment is still attached to its
        // activity, which hideKeyboard needs.
        hideKeyboard();
    }

    public void setLayoutExpanded(final ConstraintLayout container, boolean isFull) {

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Only ConstraintLayout params are changed; with any other kind the container is left
        // untouched.
        if (!(params instanceof ConstraintLayout.LayoutParams)) return;

        // A size of 0 means match constraints, so the collapsed container takes its size from its
        // constraints.
        params.width = (isFull ? ConstraintLayout.LayoutParams.MATCH_PARENT : 0);
        params.height = (isFull ? ConstraintLayout.LayoutParams.MATCH_PARENT : 0);
        container.setLayoutParams(params);
        container.requestLayout();
    }

    public void dismissAll() {
        EventBus.getDefault().post(new MessageEvent(true));
        postHideEvent();
        postProgress(true);
    }

    public void postHideEvent() {
        EventBus.getDefault().post(new LoadingVisibilityEvent(0));
    }

    public void postShowEvent() {
        EventBus.getDefault().post(new LoadingVisibilityEvent(1));
    }

    public void postNavigation(int index) {
        EventBus.getDefault().post(new MainActivity.ColorEvent(index));
    }

    public void postProgress(boolean b) {
        EventBus.getDefault().post(new ProgressEvent(b));
    }

    /**
     * Shows the page's title in the main toolbar, with the back button.
     */
    public void setToolbarTitle(String title) {
        EventBus.getDefault().post(new MessageEvent(false, 3, title));
    }

    public void postStatus(boolean toggle, String msg) {
        EventBus.getDefault().post(new StatusEvent(toggle, msg));
    }

    public void showDetailTitle(String msg) {
        EventBus.getDefault().post(new MessageEvent(false, 2, msg));
        // Unlike showDeviceTitle and showTitleWithIcon, this posts the show event rather than the hide
        // event.
        postShowEvent();
        postProgress(false);
    }

    public void showDeviceTitle(String msg) {
        EventBus.getDefault().post(new MessageEvent(false, 5, msg));
        postHideEvent();
        postProgress(false);
    }

    public void showTitleWithIcon(String msg, int iconRes) {
        EventBus.getDefault().post(new MessageEvent(false, 8, msg, iconRes));
        postHideEvent();
        postProgress(false);
    }

    public void dismissSnackbars() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        dismissActionSnackbar();
    }

    /**
     * Shows a persistent snackbar with an action, unless one is already shown.
     * @param message Message to show in the snackbar.
     * @param action Label of the action.
     */
    public void showAction(String message, String action) {
        // While an action snackbar exists and isShown() is true, a new one is not made; the view check
        // comes second.
        if (actionSnackbar != null && actionSnackbar.isShown()) return;
        if (getView() == null) return;

        DebugLog.logLevel("[SnackBar] " + message, 1);

        actionSnackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
        // postSticky keeps the last action event for subscribers that register after the tap.
        actionSnackbar.setAction(action, view -> {
            //On tap the action, post EventBus message
            EventBus.getDefault().postSticky(new SnackbarActionEvent());
        });

        actionSnackbar.show();
    }

    /**
     * Carries no data; its type alone marks a tap on the action.
     */
    public static class SnackbarActionEvent {}
}
