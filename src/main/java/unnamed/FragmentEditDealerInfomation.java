package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import tw.welvavo.FragmentMemberManagement;
import tw.welvavo.R;

/**
 * The installer's details as the member page loaded them, opened from the dealer icon. The cloud
 * offers no call that changes them, so they are shown to be read or copied. Before the details
 * have come back (companyInfo null) the dialog says so.
 */
public class FragmentEditDealerInfomation extends BaseDialog {

    public static FragmentEditDealerInfomation newInstance(FragmentActivity activity, FragmentMemberManagement.CompanyInfo companyInfo) {
        FragmentEditDealerInfomation dialog = new FragmentEditDealerInfomation();
        dialog.setTitle(activity.getString(R.string.dealer_info_title));
        dialog.setMessage(companyInfo == null ? activity.getString(R.string.dealer_info_not_loaded) : describe(activity, companyInfo));
        dialog.setPositiveButton(activity.getString(R.string.dealer_info_close), null);
        return dialog;
    }

    /**
     * One line a detail, empty details left out.
     */
    public static String describe(Context context, FragmentMemberManagement.CompanyInfo info) {
        StringBuilder text = new StringBuilder();
        line(text, context.getString(R.string.dealer_info_name), info.getDisplayName());
        line(text, context.getString(R.string.dealer_info_website), info.getWebsite());
        line(text, context.getString(R.string.dealer_info_phone), info.getPhone());
        line(text, context.getString(R.string.dealer_info_address), info.getAddress());
        line(text, context.getString(R.string.dealer_info_email), info.getEmail());
        line(text, context.getString(R.string.dealer_info_note), info.getNote());
        return text.toString().trim();
    }

    public static void line(StringBuilder text, String label, String value) {
        if (value != null && !value.isEmpty()) {
            text.append(label).append(": ").append(value).append('\n');
        }
    }
}
