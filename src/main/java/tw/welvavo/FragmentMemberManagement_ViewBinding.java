/*
 * Fills each of the fragment's twenty-one @BindView fields with its view from a given root and
 * clears them again. The constructor looks each id up with findRequiredViewAsType, which throws
 * and names the field in the message when a view is missing or of the wrong type. unbind, called
 * from the fragment's onDestroyView, nulls the same fields and can run only once per binding.
 */
package tw.welvavo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * ButterKnife.bind(target, view) in onCreateView creates one of these for each new view.
 */
public class FragmentMemberManagement_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks this binding as spent.
     */
    public FragmentMemberManagement target;

    /**
     * All assignments finish before bind returns, so onViewCreated sees every field set.
     */
    public FragmentMemberManagement_ViewBinding(FragmentMemberManagement target, View source) {
        this.target = target;

        target.tvDealerTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvDealerTitle, "field 'tvDealerTitle'", TextView.class);
        target.imgDealer = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_imgDealer, "field 'imgDealer'", ImageView.class);
        target.clDealerTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_clDealerTitle, "field 'clDealerTitle'", ConstraintLayout.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvCompanyName, "field 'tvCompanyName'", TextView.class);
        target.imgCompanyIcon = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_imgCompanyIcon, "field 'imgCompanyIcon'", ImageView.class);
        target.tvCompanyContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvCompanyContent, "field 'tvCompanyContent'", TextView.class);
        target.tvWebsiteTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvWebsiteTitle, "field 'tvWebsiteTitle'", TextView.class);
        target.tvWebsiteContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvWebsiteContent, "field 'tvWebsiteContent'", TextView.class);
        target.tvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvPhoneTitle, "field 'tvPhoneTitle'", TextView.class);
        target.tvPhoneContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvPhoneContent, "field 'tvPhoneContent'", TextView.class);
        target.tvAddressTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvAddressTitle, "field 'tvAddressTitle'", TextView.class);
        target.tvAddressContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvAddressContent, "field 'tvAddressContent'", TextView.class);
        target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvEmailTitle, "field 'tvEmailTitle'", TextView.class);
        target.tvEmailContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvEmailContent, "field 'tvEmailContent'", TextView.class);
        target.lvThirdContact = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_clDealer_ThirdContact_lv, "field 'lvThirdContact'", LinearLayout.class);
        target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvNoteTitle, "field 'tvNoteTitle'", TextView.class);
        target.tvNoteContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvNoteContent, "field 'tvNoteContent'", TextView.class);
        target.clDealerContent = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_clDealerContent, "field 'clDealerContent'", ConstraintLayout.class);
        target.tvUserListTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_tvUserList, "field 'tvUserListTitle'", TextView.class);
        target.imgUserTitle = Utils.findRequiredViewAsType(source, R.id.frag_member_mamagement_imgUserTitle, "field 'imgUserTitle'", ImageView.class);
        target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.frag_member_management_rvMembers, "field 'rvMemberList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentMemberManagement target = this.target;
        // A second call throws IllegalStateException, so each binding must be released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later call fails fast on the check
        // above.
        this.target = null;

        // From here on every bound field is null; a network callback that arrives after this sees
        // nulls.
        target.tvDealerTitle = null;
        target.imgDealer = null;
        target.clDealerTitle = null;
        target.tvCompanyName = null;
        target.imgCompanyIcon = null;
        target.tvCompanyContent = null;
        target.tvWebsiteTitle = null;
        target.tvWebsiteContent = null;
        target.tvPhoneTitle = null;
        target.tvPhoneContent = null;
        target.tvAddressTitle = null;
        target.tvAddressContent = null;
        target.tvEmailTitle = null;
        target.tvEmailContent = null;
        target.lvThirdContact = null;
        target.tvNoteTitle = null;
        target.tvNoteContent = null;
        target.clDealerContent = null;
        target.tvUserListTitle = null;
        target.imgUserTitle = null;
        target.rvMemberList = null;
    }
}
