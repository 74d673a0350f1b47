/*
 * Binds the three views of FragmentPrivacyMaskHome by id and releases them again. The constructor
 * fills the fragment's fields, and unbind clears them and may run only once.
 */
package tw.welvavo.privacymask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentPrivacyMaskHome_ViewBinding implements Unbinder {

    public FragmentPrivacyMaskHome target;
    public FragmentPrivacyMaskHome_ViewBinding(FragmentPrivacyMaskHome target, View view) {
        this.target = target;
        // Each lookup throws if the id is missing from the view or has the wrong type.
        target.imgFilterResult = Utils.findRequiredViewAsType(view, R.id.img_filter_result, "field 'imgFilterResult'", ImageView.class);
        target.rvPrivacyMaskEditList = Utils.findRequiredViewAsType(view, R.id.rv_privacy_mask_edit_list, "field 'rvPrivacyMaskEditList'", RecyclerView.class);
        target.pbPrivacyHome = Utils.findRequiredViewAsType(view, R.id.pb_privacy_home, "field 'pbPrivacyHome'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentPrivacyMaskHome target = this.target;
        if (target == null) {
            // A second unbind call fails here, because the first one already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imgFilterResult = null;
        target.rvPrivacyMaskEditList = null;
        target.pbPrivacyHome = null;
    }
}
