/*
 * Connects the dialog's fields to the views of an inflated layout and wires its two clickable
 * icons. The constructor looks up each required view by id and stores it on the target. It also
 * gives the cancel and show/hide icons debounced click listeners that call the dialog's handlers.
 * unbind() later nulls those fields, removes both listeners and throws if called a second time.
 */
package tw.welvavo.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogWifiSettingCounting_ViewBinding implements Unbinder
{
    /**
     * Nulled by unbind(); a null here means the bindings were already cleared.
     */
    public DialogWifiSettingCounting target;

    /**
     * Kept only so unbind() can remove their click listeners.
     */
    public View cancelView;
    public View passwordView;

    public DialogWifiSettingCounting_ViewBinding(
            final DialogWifiSettingCounting target, View source)
    {
        this.target = target;

        View view;

        // findRequiredView throws when the id is missing from the layout; the message names the
        // field and method that need the view.
        view = Utils.findRequiredView(source, R.id.imgWifiParingCancel, "field 'imgWifiParingCancel' and method 'onCancelClicked'");
        target.imgWifiParingCancel = Utils.castView(view, R.id.imgWifiParingCancel, "field 'imgWifiParingCancel'", ImageView.class);
        cancelView = view;
        // The debouncing listener ignores a second click that arrives right after the first, so
        // one quick double tap does not run the cancel handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClicked();
            }
        });

        // These views only fill fields; they get no listener.
        target.tvLoadingTitle = Utils.findRequiredViewAsType(source, R.id.tvLoadingTitle, "field 'tvLoadingTitle'", TextView.class);
        target.tvLoadingContent = Utils.findRequiredViewAsType(source, R.id.tvLoadingContent, "field 'tvLoadingContent'", TextView.class);

        target.tvWifiPassword = Utils.findRequiredViewAsType(source, R.id.tvWifiPassword, "field 'tvWifiPassword'", TextView.class);

        view = Utils.findRequiredView(source, R.id.imgPasswordShowhide, "field 'imgPasswordShowhide' and method 'onPasswordShowHideClicked'");
        target.imgPasswordShowhide = Utils.castView(view, R.id.imgPasswordShowhide, "field 'imgPasswordShowhide'", ImageView.class);
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPasswordShowHideClicked();
            }
        });

        target.checkboxConnectingWifi = Utils.findRequiredViewAsType(source, R.id.checkboxConnectingWifi, "field 'checkboxConnectingWifi'", AppCompatCheckBox.class);
        target.checkboxSearchingDevice = Utils.findRequiredViewAsType(source, R.id.checkboxSearchingDevice, "field 'checkboxSearchingDevice'", AppCompatCheckBox.class);

        target.imgBottomProgress = Utils.findRequiredViewAsType(source, R.id.imgBottomProgress, "field 'imgBottomProgress'", ImageView.class);

    }

    @Override
    public void unbind()
    {
        DialogWifiSettingCounting target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before anything else so a second unbind() fails at the check above.
        this.target = null;

        target.imgWifiParingCancel = null;

        target.tvLoadingTitle = null;
        target.tvLoadingContent = null;

        target.tvWifiPassword = null;

        target.imgPasswordShowhide = null;

        target.checkboxConnectingWifi = null;
        target.checkboxSearchingDevice = null;

        target.imgBottomProgress = null;

        // Removing the listeners drops their references to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;

        passwordView.setOnClickListener(null);
        passwordView = null;
    }
}
