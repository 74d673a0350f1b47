/*
 * Binds the fragment's view fields to views found by id in its inflated layout, checking each
 * view's type. Clicks on the alert icon and the bottom notice go to onViewClicked and
 * onNoticeClicked through debounced listeners. The constructor does all the binding, and unbind
 * reverses it; unbind may be called only once.
 */
package tw.welvavo.devicenotify;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kyleduo.switchbutton.SwitchButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentNotificationSetting_ViewBinding implements Unbinder {
    public View imgAlertView;
    public View llBottomNoticeView;
    public FragmentNotificationSetting target;

    public FragmentNotificationSetting_ViewBinding(final FragmentNotificationSetting fragmentNotificationSetting, View view) {
        this.target = fragmentNotificationSetting;
        // Each lookup throws when the id is missing or the view has another type; the quoted
        // string names the field in that error.
        fragmentNotificationSetting.switchAllNotify = Utils.findRequiredViewAsType(view, 2131362752, "field 'switchAllNotify'", SwitchButton.class);
        fragmentNotificationSetting.progressAllNotify = Utils.findRequiredViewAsType(view, 2131362592, "field 'progressAllNotify'", ProgressBar.class);
        View alertIconView = Utils.findRequiredView(view, 2131362276, "field 'imgAlertAllNotify' and method 'onViewClicked'");
        fragmentNotificationSetting.imgAlertAllNotify = Utils.castView(alertIconView, 2131362276, "field 'imgAlertAllNotify'", ImageView.class);
        // These two views are kept so unbind can remove their click listeners.
        this.imgAlertView = alertIconView;
        // DebouncingOnClickListener drops rapid repeat clicks before calling the fragment's
        // handler.
        alertIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                fragmentNotificationSetting.onViewClicked();
            }
        });
        fragmentNotificationSetting.switchNotifyWithAccount = Utils.findRequiredViewAsType(view, 2131362755, "field 'switchNotifyWithAccount'", SwitchButton.class);
        fragmentNotificationSetting.expandableView = Utils.findRequiredViewAsType(view, 2131362648, "field 'expandableView'", RecyclerView.class);
        fragmentNotificationSetting.tvNotificationSettingBottomNotice = Utils.findRequiredViewAsType(view, 2131362932, "field 'tvNotificationSettingBottomNotice'", TextView.class);
        View bottomNoticeView = Utils.findRequiredView(view, 2131362413, "field 'llBottomNotice' and method 'onNoticeClicked'");
        fragmentNotificationSetting.llBottomNotice = Utils.castView(bottomNoticeView, 2131362413, "field 'llBottomNotice'", LinearLayout.class);
        this.llBottomNoticeView = bottomNoticeView;
        bottomNoticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                fragmentNotificationSetting.onNoticeClicked();
            }
        });
    }

    /**
     * Clears target first, so a second call finds null and throws; otherwise it nulls every bound
     * field and detaches both click listeners.
     */
    @Override
    public void unbind() {
        FragmentNotificationSetting fragmentNotificationSetting = this.target;
        if (fragmentNotificationSetting != null) {
            this.target = null;
            fragmentNotificationSetting.switchAllNotify = null;
            fragmentNotificationSetting.progressAllNotify = null;
            fragmentNotificationSetting.imgAlertAllNotify = null;
            fragmentNotificationSetting.switchNotifyWithAccount = null;
            fragmentNotificationSetting.expandableView = null;
            fragmentNotificationSetting.tvNotificationSettingBottomNotice = null;
            fragmentNotificationSetting.llBottomNotice = null;
            this.imgAlertView.setOnClickListener(null);
            this.imgAlertView = null;
            this.llBottomNoticeView.setOnClickListener(null);
            this.llBottomNoticeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
