/*
 * Shows the installer's company details and the member list for one device, picked by its uuid,
 * and turns taps on the contact fields into outside intents. onViewCreated reads the owner flag
 * and uuid that newInstance stored, looks the device up, switches the owner-only controls,
 * prepares the views and then starts two asynchronous backend requests. The installer-info
 * callback builds a CompanyInfo, which showCompanyInfo writes into the bound views and into a run
 * of social-media rows. The users callback turns either the generic and shared users (owners) or
 * the single admin user (others) into MemberItem rows for MemberAdapter. The last CompanyInfo
 * loaded is kept and handed to the dealer edit dialog when its icon is tapped.
 */
package tw.welvavo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import tw.selvitro.model.backend.ResponseDeviceUser;

import unnamed.BackendApi;
import unnamed.DebugLog;
import unnamed.DeviceRequestHelper;
import unnamed.FragmentEditDealerInfomation;
import unnamed.GateDevice;
import unnamed.SharedViewModel;
import unnamed.SnackbarFragment;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import androidx.lifecycle.ViewModelProviders;
import android.text.TextUtils;

public class FragmentMemberManagement extends SnackbarFragment implements View.OnClickListener {

    @BindView(R.id.frag_member_mamagement_tvDealerTitle)
    public TextView tvDealerTitle;
    @BindView(R.id.frag_member_mamagement_imgDealer)
    public ImageView imgDealer;
    @BindView(R.id.frag_member_mamagement_clDealerTitle)
    public ConstraintLayout clDealerTitle;
    @BindView(R.id.frag_member_mamagement_tvCompanyName)
    public TextView tvCompanyName;
    @BindView(R.id.frag_member_mamagement_imgCompanyIcon)
    public ImageView imgCompanyIcon;
    @BindView(R.id.frag_member_mamagement_tvCompanyContent)
    public TextView tvCompanyContent;
    @BindView(R.id.frag_member_mamagement_tvWebsiteTitle)
    public TextView tvWebsiteTitle;
    @BindView(R.id.frag_member_mamagement_tvWebsiteContent)
    public TextView tvWebsiteContent;
    @BindView(R.id.frag_member_mamagement_tvPhoneTitle)
    public TextView tvPhoneTitle;
    @BindView(R.id.frag_member_mamagement_tvPhoneContent)
    public TextView tvPhoneContent;
    @BindView(R.id.frag_member_mamagement_tvAddressTitle)
    public TextView tvAddressTitle;
    @BindView(R.id.frag_member_mamagement_tvAddressContent)
    public TextView tvAddressContent;
    @BindView(R.id.frag_member_mamagement_tvEmailTitle)
    public TextView tvEmailTitle;
    @BindView(R.id.frag_member_mamagement_tvEmailContent)
    public TextView tvEmailContent;
    @BindView(R.id.frag_member_mamagement_clDealer_ThirdContact_lv)
    public LinearLayout lvThirdContact;
    @BindView(R.id.frag_member_mamagement_tvNoteTitle)
    public TextView tvNoteTitle;
    @BindView(R.id.frag_member_mamagement_tvNoteContent)
    public TextView tvNoteContent;
    @BindView(R.id.frag_member_mamagement_clDealerContent)
    public ConstraintLayout clDealerContent;
    @BindView(R.id.frag_member_mamagement_tvUserList)
    public TextView tvUserListTitle;
    @BindView(R.id.frag_member_mamagement_imgUserTitle)
    public ImageView imgUserTitle;
    @BindView(R.id.frag_member_management_rvMembers)
    public RecyclerView rvMemberList;

    /**
     * Overwritten from the arguments in onViewCreated; it decides which controls show and, when
     * the users response arrives, which list is built.
     */
    public boolean isOwner = true;
    /**
     * Key for the device lookup and for both backend requests; it keeps this empty default when
     * the fragment has no arguments.
     */
    public String uuid = "";

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    /**
     * Stays null until the installer-info request returns 200; the dealer edit dialog receives
     * whatever is here at tap time.
     */
    public CompanyInfo companyInfo;
    /**
     * Created in setupViews, which runs before loadMembers starts, so the users callback always
     * finds it set.
     */
    public MemberAdapter memberAdapter;
    public GateDevice device;

    /**
     * The keys "is_owner" and "uuid" written here must match the ones onViewCreated reads back.
     */
    public static FragmentMemberManagement newInstance(boolean isOwner,String uuid){
        FragmentMemberManagement fragmentMemberManagement = new FragmentMemberManagement();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_owner",isOwner);
        bundle.putString("uuid",uuid);
        fragmentMemberManagement.setArguments(bundle);
        return fragmentMemberManagement;
    }

    // UI訊號產生後的行為
    // 開啟連結
    public final void openWebsite(String website) {
        // Null or empty text opens nothing.
        if (website != null && !website.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (website.contains("http")) {
                intent.setData(Uri.parse(website));
            } else {
                intent.setData(Uri.parse("http://" + website));
            }
            startActivity(intent);
        }
    }

    // 開啟地圖
    public final void openMap(String address) {
        // Geocodes the address text, asking for at most one match, and opens a map view at that
        // point.
        Geocoder coder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> location;
        try {
            // May throw an IOException
            location = coder.getFromLocationName(address, 1);
            // Zero matches leave the map closed without any message; an IOException from the
            // geocoder is printed and swallowed below.
            if (location.size() > 0) {
                // The map centres on 0,0 and queries the coordinates, so a match at 25.03, 121.56
                // gives "geo:0,0?q=25.03,121.56".
                String uri = "geo:" + "0,0?q=" + location.get(0).getLatitude() + "," + location.get(0).getLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Aims the intent at this one package instead of any app that handles geo: URIs.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // 開啟Mail 進行連絡
    public final void sendEmail(String email) {
        String emailAddress = email;
        // The address goes into both the mailto: data and EXTRA_EMAIL, with an empty subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The intent is started only when some app can handle it, so with no mail app the tap does
        // nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // 撥打電話
    public final void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone)));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu appears only because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_management, container, false);
        // Binding here sets every @BindView field before onViewCreated and the loaders use them.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        showDetailTitle(getString(R.string.device_menu_members));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view field, so no code may touch them after this point.
        if (unbinder!= null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments both fields keep their defaults and only a precondition failure is
        // logged.
        if (getArguments() != null) {
            isOwner = getArguments().getBoolean("is_owner");
            uuid = getArguments().getString("uuid");
        } else{
            DebugLog.logInvalidPrecondition();
        }


        // With no device the screen backs out, and the return keeps the rest of setup from running
        // against a null device.
        device = PKApplication.getDevice(uuid);
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
            return;
        }

        // Owners get the dealer edit icon and the users title; others get the admin label instead.
        if (isOwner){
            showOwnerControls();
        }else{
            hideOwnerControls();
        }

        // the type is read again but its value is not used
        if (device.getModeType() != 2) {
            device.getType();
        }

        // Must run before loadMembers, whose callback writes into memberAdapter.
        setupViews();

        // Taps on these views are routed to onClick and told apart by view id.
        imgDealer.setOnClickListener(this);
        tvWebsiteContent.setOnClickListener(this);
        tvPhoneContent.setOnClickListener(this);
        tvAddressContent.setOnClickListener(this);
        tvEmailContent.setOnClickListener(this);
        imgUserTitle.setOnClickListener(this);


        SharedViewModel model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);

        // Both requests start back to back and finish on their own, so their callbacks can arrive
        // in either order.
        loadCompanyInfo();
        loadMembers();
    }

    // load company info in this page
    public final void loadCompanyInfo(){
        // The callback logs the whole request as JSON; a null response stops after logging, 200
        // builds and shows the company info, and any other code shows a snackbar carrying it, so a
        // 404 shows the fault text formatted with "404".
        DeviceRequestHelper.requestInstallerInfo(uuid, req -> {
            DebugLog.logRaw("U75__API回傳結果 = " + new Gson().toJson(req));
            if (req.getResponse() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            if (req.getResponse().code() == 200) {
                companyInfo = parseCompanyInfo(req);
                showCompanyInfo(companyInfo);
            } else {
                showSnackbar(getString(R.string.str_fault_with_code, String.valueOf(req.getResponse().code())));
            }
        });
    }

    // load user list in this device
    public final void loadMembers(){
        // Same pattern as loadCompanyInfo; isOwner as read when the callback runs picks between
        // the user lists and the admin user.
        DeviceRequestHelper.syncDeviceUsersRequest(uuid, req -> {
            DebugLog.logRaw("U8__API回傳結果 = " + new Gson().toJson(req));
            if (req.getResponse() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (req.getResponse().code() == 200) {
                if (isOwner){
                    showMembers(req.getResponse().body().getGenericUsers(),req.getResponse().body().getShareUsers());
                }else {
                    showAdminMember(req.getResponse().body().getAdminUser());
                }
            } else {
                showSnackbar(getString(R.string.str_fault_with_code, String.valueOf(req.getResponse().code())));
            }
        });
    }

    /**
     * Non-owners lose the dealer edit icon and the users title icon, and the list heading reads as
     * the admin member.
     */
    public final void hideOwnerControls() {
        imgDealer.setVisibility(View.GONE);
        imgUserTitle.setVisibility(View.GONE);
        tvUserListTitle.setText(getString(R.string.str_admin_member));
    }

    public final void showOwnerControls() {
        imgDealer.setVisibility(View.VISIBLE);
        imgUserTitle.setVisibility(View.VISIBLE);
        tvUserListTitle.setText(getString(R.string.str_users_management));
        // Enabling is needed here only; hideOwnerControls hides the icon instead of disabling it.
        imgUserTitle.setEnabled(true);
    }

    public final void setupViews() {
        // Set TextView underline
        tvWebsiteContent.setPaintFlags(tvWebsiteContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPhoneContent.setPaintFlags(tvPhoneContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvAddressContent.setPaintFlags(tvAddressContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Setup recycler view
        memberAdapter = new MemberAdapter();
        // Members are listed in one vertical column.
        rvMemberList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMemberList.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each contact field passes its current text, so taps before the company info loads act on
        // whatever the layout shows.
        switch (v.getId()) {
            case R.id.frag_member_mamagement_tvWebsiteContent:
                openWebsite(tvWebsiteContent.getText().toString());
                break;
            case R.id.frag_member_mamagement_tvPhoneContent:
                dialPhone(tvPhoneContent.getText().toString());
                break;
            case R.id.frag_member_mamagement_tvAddressContent:
                openMap(tvAddressContent.getText().toString());
                break;
            case R.id.frag_member_mamagement_tvEmailContent:
                sendEmail(tvEmailContent.getText().toString());
                break;
            case R.id.frag_member_mamagement_imgDealer:
                // Without an activity or fragment manager the tap is ignored; companyInfo is
                // passed even if it is still null.
                if (getActivity() != null && getFragmentManager() != null) {
                    FragmentEditDealerInfomation.newInstance(getActivity(), companyInfo).show(getFragmentManager());
                }
                break;
            default:
        }
    }

    public final void showCompanyInfo(CompanyInfo companyInfo) {
        // The response can arrive after the fragment is detached or its view is destroyed, in
        // which case nothing is shown.
        if (getActivity() != null && getView() != null) {
            // getView can be non-null here only while the bound fields are set, so these writes
            // cannot hit unbound views.
            tvCompanyContent.setText(companyInfo.getDisplayName());
            // The logo is scaled into the icon's bounds.
            Picasso.get()
                    .load(TextUtils.isEmpty(companyInfo.getImage()) ? null : companyInfo.getImage())
                    .fit()
                    .into(imgCompanyIcon);
            tvWebsiteContent.setText(companyInfo.getWebsite());
            tvPhoneContent.setText(companyInfo.getPhone());
            tvAddressContent.setText(companyInfo.getAddress());
            tvEmailContent.setText(companyInfo.getEmail());
            tvNoteContent.setText(companyInfo.getNote());

            //動態新增item,標題在左邊,內容在右邊
            if (companyInfo.getSocialMedia().size() > 0) {
                for (Map.Entry<String, String> entry:companyInfo.getSocialMedia().entrySet()) {
                    // Each entry adds a label and a value TextView to lvThirdContact without
                    // removing the existing children; the height 35 is in pixels, because
                    // LayoutParams takes raw pixels.
                    LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 35);

                    TextView leftTextview = new TextView(getContext());
                    TextView rightTextview = new TextView(getContext());

                    leftTextview.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    leftTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.pEdit18));
                    rightTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.pEdit26));

                    leftTextview.setText(entry.getKey()+" :");
                    rightTextview.setText(entry.getValue());
                    // Margins are left, top, right, bottom, so the label gets 5 below and the
                    // value 10 above, 10 right and 5 below.
                    parm.setMargins(0, 0, 0, 5);
                    leftTextview.setLayoutParams(parm);
                    LinearLayout.LayoutParams rightParm = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 35);
                    rightParm.setMargins(0, 10, 10, 5);
                    rightTextview.setLayoutParams(rightParm);

                    lvThirdContact.addView(leftTextview);
                    lvThirdContact.addView(rightTextview);
                }
            }
        }
    }


    /**
     * Null lists count as empty; generic users come first, then shared users, each in server
     * order.
     */
    public final void showMembers(ArrayList<ResponseDeviceUser.User> genericUsers, ArrayList<ResponseDeviceUser.ShareUser> shareUsers) {
        if(genericUsers==null) {
            genericUsers = new ArrayList<>();
        }
        if (shareUsers == null) {
            shareUsers = new ArrayList<>();
        }

        ArrayList<MemberItem> memberItems = new ArrayList<>();
        if (genericUsers.size() > 0){
            for (int i=0;i<genericUsers.size();i++) {
                // Integer.valueOf parses the authority string, so a null or non-numeric value
                // throws NumberFormatException and no list is shown.
                memberItems.add(new MemberItem(
                        genericUsers.get(i).id,
                        genericUsers.get(i).email,
                        genericUsers.get(i).account,
                        Integer.valueOf(genericUsers.get(i).authority)));
            }
        }

        if (shareUsers.size() > 0){
            for (int i=0;i<shareUsers.size();i++){
                memberItems.add(new MemberItem(
                        shareUsers.get(i).id,
                        shareUsers.get(i).email,
                        shareUsers.get(i).account,
                        Integer.valueOf(shareUsers.get(i).authority)));
            }
        }
        memberAdapter.setMembers(memberItems);
    }

    /**
     * A null adminUser throws when its id is read.
     */
    public final void showAdminMember(ResponseDeviceUser.User adminUser){

        ArrayList<MemberItem> memberItems = new ArrayList<>();
        // Authority 0 falls to the adapter's default case, so the admin row shows no authority
        // label.
        memberItems.add(new MemberItem(adminUser.id,adminUser.email,adminUser.account,0));
        memberAdapter.setMembers(memberItems);
    }

    /**
     * One row of the member list; authority picks the label the adapter shows.
     */
    public static class MemberItem {
        public String email;
        public String account;
        public int authority;

        public MemberItem(int id, String email, String account, int authority) {
            this.email = email;
            this.account = account;
            this.authority = authority;
        }

        /**
         * These accessors are static and take the item as an argument instead of acting on this.
         */
        public static String getAccount(MemberItem item) {
            return item.account;
        }

        public static String getEmail(MemberItem item) {
            return item.email;
        }

        public int getAuthority() {
            return authority;
        }
    }


    /**
     * Keeps its own copy of the rows, replaced whole by setMembers.
     */
    public static class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        public ArrayList<MemberItem> members = new ArrayList<>();
        /**
         * Taken from the parent when a holder is created; binding always follows creation, so it
         * is set before onBindViewHolder formats labels.
         */
        public Context context;

        @NonNull
        @Override
        public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
            return new MemberAdapter.MemberViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
            MemberItem member = members.get(position);
            holder.getAccountView(holder).setText(MemberItem.getAccount(member));
            holder.getEmailView(holder).setText(MemberItem.getEmail(member));
            // Left swipe is off for every row.
            holder.getSwipeLayout(holder).setLeftSwipeEnabled(false);

            // Authority 1 shows the daily-operation label and 2 the read-only one; any other value
            // hides the label. Each branch sets visibility because a recycled holder keeps the
            // previous row's state.
            switch (member.getAuthority()) {
                case 1:
                    holder.getAuthorityView(holder).setVisibility(View.VISIBLE);
                    holder.getAuthorityView(holder).setText(context.getString(R.string.format_member_authority_master, context.getString(R.string.str_daily_operation)));
                    break;
                case 2:
                    holder.getAuthorityView(holder).setVisibility(View.VISIBLE);
                    holder.getAuthorityView(holder).setText(context.getString(R.string.format_member_authority_master, context.getString(R.string.str_read_only)));
                    break;
                default:
                    holder.getAuthorityView(holder).setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * The given list is copied, not kept, and notifyDataSetChanged redraws every row.
         */
        public void setMembers(ArrayList<MemberItem> memberList) {
            members.clear();
            members.addAll(memberList);
            notifyDataSetChanged();
        }

        /**
         * Looks each row view up once per holder, so binding does no further lookups.
         */
        public class MemberViewHolder extends RecyclerView.ViewHolder {
            public SwipeLayout swipeLayout;
            public TextView accountView;
            public TextView emailView;
            public TextView authorityView;
            public TextView hiddenView;

            public MemberViewHolder(View rootView) {
                super(rootView);

                swipeLayout = rootView.findViewById(R.id.item_member_swip);
                accountView = rootView.findViewById(R.id.item_member_tvAccount);
                emailView = rootView.findViewById(R.id.item_member_tvEmail);
                authorityView = rootView.findViewById(R.id.item_member_tvAuthority);
                hiddenView = rootView.findViewById(R.id.item_member_tvHidden);



                // This view stays hidden for every row; nothing else in the adapter changes it.
                hiddenView.setVisibility(View.GONE);
            }

            /**
             * Static getters that read the fields of the holder passed in.
             */
            public static TextView getAccountView(MemberViewHolder holder) {
                return holder.accountView;
            }

            public static TextView getEmailView(MemberViewHolder holder) {
                return holder.emailView;
            }

            public static SwipeLayout getSwipeLayout(MemberViewHolder holder) {
                return holder.swipeLayout;
            }

            public static TextView getAuthorityView(MemberViewHolder holder) {
                return holder.authorityView;
            }
        }
    }

    // 廠商資訊提取
    public static class CompanyInfo {
        public String uuid;
        public String website;
        public String displayName;
        public String image;
        public String note;
        public String phone;
        /**
         * Raw JSON text of a string-to-string object, kept unparsed until getSocialMedia is
         * called.
         */
        public String socialMedia;
        public String address;
        public String email;



        public CompanyInfo(String uuid, String website, String displayName, String image, String note, String phone, String socialMedia, String address, String email){
            this.uuid = uuid;
            this.website = website;
            this.displayName = displayName;
            this.image = image;
            this.note = note;
            this.phone = phone;
            this.socialMedia = socialMedia;
            this.address = address;
            this.email = email;
        }

        // UI 顯示用的文字
        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public String getNote() {
            return note;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Null or "" yields a new empty map; other text goes through Gson, so {"A":"x"} yields one
         * entry, A to x, and text that is not valid JSON throws.
         */
        public Map<String,String> getSocialMedia(){
            if( ( socialMedia == null) || ( socialMedia.equals("") ) ) {
              return new HashMap<>();
            }else{
                return parseSocialMedia(socialMedia);
            }
        }

        public String getWebsite() {
            return website;
        }

        public Map<String,String> parseSocialMedia(String socialMedia){
            Gson gson = new Gson();
            // TypeToken keeps the generic type, which erasure would drop, so Gson builds a map of
            // strings.
            Type type = new TypeToken<HashMap<String,String>>(){}.getType();
            Map<String,String> map =  gson.fromJson(socialMedia, type);
            return map;
        }
    }

    /**
     * Called only after a 200 check, so the response exists; the uuid comes from this fragment,
     * not from the body.
     */
    public final CompanyInfo parseCompanyInfo(BackendApi.InstallerInfoRequest request) {
        return new CompanyInfo(
                uuid,
                request.getResponse().body().getWebsite(),
                request.getResponse().body().getDisplay_name(),
                request.getResponse().body().getImage(),
                request.getResponse().body().getNote(),
                request.getResponse().body().getPhone(),
                request.getResponse().body().getSocial_media(),
                request.getResponse().body().getAddress(),
                request.getResponse().body().getEmail());
    }
}
