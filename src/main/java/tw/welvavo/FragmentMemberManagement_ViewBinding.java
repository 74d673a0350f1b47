package tw.welvavo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.oj;

public class FragmentMemberManagement_ViewBinding implements Unbinder {
    public FragmentMemberManagement target;

    /**
     * Each field is assigned from source using its id, its field name and its expected class, in
     * the same order the fields are declared in the fragment.
     */
    public FragmentMemberManagement_ViewBinding(FragmentMemberManagement target, View source) {
        this.target = target;

        target.tvDealerTitle = oj.c(source, R.id.frag_member_mamagement_tvDealerTitle, "field 'tvDealerTitle'", TextView.class);
        target.imgDealer = oj.c(source, R.id.frag_member_mamagement_imgDealer, "field 'imgDealer'", ImageView.class);
        target.clDealerTitle = oj.c(source, R.id.frag_member_mamagement_clDealerTitle, "field 'clDealerTitle'", ConstraintLayout.class);
        target.tvCompanyName = oj.c(source, R.id.frag_member_mamagement_tvCompanyName, "field 'tvCompanyName'", TextView.class);
        target.imgCompanyIcon = oj.c(source, R.id.frag_member_mamagement_imgCompanyIcon, "field 'imgCompanyIcon'", ImageView.class);
        target.tvCompanyContent = oj.c(source, R.id.frag_member_mamagement_tvCompanyContent, "field 'tvCompanyContent'", TextView.class);
        target.tvWebsiteTitle = oj.c(source, R.id.frag_member_mamagement_tvWebsiteTitle, "field 'tvWebsiteTitle'", TextView.class);
        target.tvWebsiteContent = oj.c(source, R.id.frag_member_mamagement_tvWebsiteContent, "field 'tvWebsiteContent'", TextView.class);
        target.tvPhoneTitle = oj.c(source, R.id.frag_member_mamagement_tvPhoneTitle, "field 'tvPhoneTitle'", TextView.class);
        target.tvPhoneContent = oj.c(source, R.id.frag_member_mamagement_tvPhoneContent, "field 'tvPhoneContent'", TextView.class);
        target.tvAddressTitle = oj.c(source, R.id.frag_member_mamagement_tvAddressTitle, "field 'tvAddressTitle'", TextView.class);
        target.tvAddressContent = oj.c(source, R.id.frag_member_mamagement_tvAddressContent, "field 'tvAddressContent'", TextView.class);
        target.tvEmailTitle = oj.c(source, R.id.frag_member_mamagement_tvEmailTitle, "field 'tvEmailTitle'", TextView.class);
        target.tvEmailContent = oj.c(source, R.id.frag_member_mamagement_tvEmailContent, "field 'tvEmailContent'", TextView.class);
        target.lvThirdContact = oj.c(source, R.id.frag_member_mamagement_clDealer_ThirdContact_lv, "field 'lvThirdContact'", LinearLayout.class);
        target.tvNoteTitle = oj.c(source, R.id.frag_member_mamagement_tvNoteTitle, "field 'tvNoteTitle'", TextView.class);
        target.tvNoteContent = oj.c(source, R.id.frag_member_mamagement_tvNoteContent, "field 'tvNoteContent'", TextView.class);
        target.clDealerContent = oj.c(source, R.id.frag_member_mamagement_clDealerContent, "field 'clDealerContent'", ConstraintLayout.class);
        target.tvUserListTitle = oj.c(source, R.id.frag_member_mamagement_tvUserList, "field 'tvUserListTitle'", TextView.class);
        target.imgUserTitle = oj.c(source, R.id.frag_member_mamagement_imgUserTitle, "field 'imgUserTitle'", ImageView.class);
        target.rvMemberList = oj.c(source, R.id.frag_member_management_rvMembers, "field 'rvMemberList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields are, so a second unbind throws IllegalStateException
        // instead of running again.
        FragmentMemberManagement target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field goes back to null. The fragment must not touch these views again until
        // it binds a new layout.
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
