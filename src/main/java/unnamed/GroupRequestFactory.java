/*
 * The arguments give the device uid, the group id and whether the group is the default one. Each
 * onStart loads the group, and showGroup fills the fields, the switch and the member rows from the
 * answer. Renaming and the switch both go through modify, which rebuilds the request body from the
 * copy the share page listed and shows the answer as the new state. Removing a member reloads the
 * group. etName also marks whether the view exists: onDestroyView clears it, and the cloud
 * callbacks return early when it is null.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import tw.selvitro.model.backend.RequestGroupInfoModify;
import tw.selvitro.model.backend.ResponseGetDeviceGroup;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.deviceshare.FragmentShareMember;

/**
 * The page of one share group of a device, opened from the group's row on the share page: its
 * name, its period, whether it is on, and its members. The name of the default group is not the
 * user's to change. Turning a group off ends its period now, so its members can no longer use
 * the device; turning it on again opens the period for 100 years, as a new group gets. Every
 * change goes to the cloud and the page shows the group as the cloud answers.
 */
public class GroupRequestFactory extends SnackbarFragment {

    /**
     * These three are read from the arguments in onViewCreated, so they are unset before the view
     * is created.
     */
    public String uid;
    public int groupId;
    public boolean isDefault;

    public EditText etName;
    public TextView tvPeriod;
    public CompoundButton swEnabled;
    public Button btnSave;
    public LinearLayout llMembers;
    public Button btnAddMembers;
    public ProgressBar progress;

    /**
     * The last group the cloud returned; it stays null until a load succeeds, and while it is null
     * saving and toggling send nothing.
     */
    public ResponseSharedGroupInfoGet info;
    /**
     * Locale.US keeps the digits and format fixed whatever the phone's language.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    public static GroupRequestFactory newInstance(String uid, int groupId, boolean isDefault) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Group Id", groupId);
        args.putBoolean("Default", isDefault);
        GroupRequestFactory fragment = new GroupRequestFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_group, container, false);
        etName = view.findViewById(R.id.et_share_group_name);
        tvPeriod = view.findViewById(R.id.tv_share_group_period);
        swEnabled = view.findViewById(R.id.sw_share_group_enabled);
        btnSave = view.findViewById(R.id.btn_share_group_save);
        llMembers = view.findViewById(R.id.ll_share_group_members);
        btnAddMembers = view.findViewById(R.id.btn_share_group_add_members);
        progress = view.findViewById(R.id.progress_share_group);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = getArguments().getString("Uid");
        groupId = getArguments().getInt("Group Id");
        isDefault = getArguments().getBoolean("Default");
        showDetailTitle(getString(R.string.share_group_title));

        // The default group's name is fixed: the field is disabled and Save is hidden.
        etName.setEnabled(!isDefault);
        btnSave.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        btnSave.setOnClickListener(v -> saveName());
        btnAddMembers.setOnClickListener(v -> EventBus.getDefault().post(
                new ShowFragmentEvent(FragmentShareMember.newInstanceWithGroup(uid, groupId))));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the page shows fresh members after returning from the
        // add-members page.
        load();
    }

    public void load() {
        progress.setVisibility(View.VISIBLE);
        DeviceRequestHelper.requestGroupInfo(groupId, this::showGroup);
    }

    public void showGroup(ApiEvents.ApiRequest<ResponseSharedGroupInfoGet> request) {
        // The answer can come after the view is destroyed; a null etName means there is nothing
        // left to fill.
        if (etName == null) {
            return;
        }
        // Hidden before the validity check, so a failed answer stops the spinner too.
        progress.setVisibility(View.GONE);
        if (!ApiResponseHelper.isValid(request, null)) {
            showSnackbar(getString(R.string.share_group_failed, ApiResponseHelper.getMessage(request)));
            return;
        }
        info = request.getResponse().body();

        // For the default group a local name is shown instead of the one the cloud holds.
        etName.setText(isDefault ? getString(R.string.tw_default_group_name) : info.getGroupName());
        Date active = info.exportActiveTime();
        Date expiry = info.exportExpiryTime();
        // A missing date is shown as "?" rather than stopping the page.
        tvPeriod.setText(getString(R.string.share_group_period,
                active == null ? "?" : dateFormat.format(active), expiry == null ? "?" : dateFormat.format(expiry)));

        // The listener is set after the state, so showing the group sends nothing.
        swEnabled.setOnCheckedChangeListener(null);
        // On means the expiry is still in the future; a group without an expiry shows as off.
        swEnabled.setChecked(expiry != null && expiry.after(new Date()));
        swEnabled.setOnCheckedChangeListener((button, checked) -> setGroupEnabled(checked));

        llMembers.removeAllViews();
        for (ResponseSharedGroupInfoGet.UserInfo user : info.exportUserInfo()) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_share_group_member, llMembers, false);
            ((TextView) row.findViewById(R.id.tv_share_group_member)).setText(
                    user.getAccount().equals(user.getEmail()) ? user.getEmail() : user.getAccount() + " (" + user.getEmail() + ")");
            ImageView remove = row.findViewById(R.id.img_share_group_member_remove);
            // Each lambda captures its own user, so every remove icon removes the member of its
            // row.
            remove.setOnClickListener(v -> removeMember(user));
            llMembers.addView(row);
        }
    }

    /**
     * The group is renamed; an empty name is refused here.
     */
    public void saveName() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            showSnackbar(getString(R.string.share_group_name_empty));
            return;
        }
        ResponseGetDeviceGroup group = listedGroup();
        // The listed group supplies the fields that are sent back, and info shows a load has
        // succeeded; without both nothing is sent.
        if (group == null || info == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // The listed period is kept as it is, so a rename does not turn the group on or off.
        modify(name, group.exportActiveTimeToDate(), group.exportExpiryTimeToDate(), group);
    }

    public void setGroupEnabled(boolean enabled) {
        ResponseGetDeviceGroup group = listedGroup();
        if (group == null || info == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // Off sends an expiry of now; on sends now plus 100 years.
        Calendar expiry = Calendar.getInstance();
        if (enabled) {
            expiry.add(Calendar.YEAR, 100);
        }
        Date active = group.exportActiveTimeToDate();
        // A start that is missing, or later than the new expiry, is replaced by now. For example,
        // turning off a group whose period starts next month would otherwise send a start after
        // its end.
        if (active == null || active.after(expiry.getTime())) {
            active = new Date();
        }
        // Sends the listed name, not the edited field, so a rename that was not saved is not
        // applied by the switch.
        modify(group.getGroupName(), active, expiry.getTime(), group);
    }

    /**
     * The group as the share page listed it: its time zone, hours and PIN numbers are sent back
     * unchanged.
     */
    public ResponseGetDeviceGroup listedGroup() {
        // Groups by uid, then keyed by the group id as a string; null when no groups are held for
        // this device.
        Map<String, ResponseGetDeviceGroup> groups = PKApplication.getInstance().getDeviceGroups().get(uid);
        return groups == null ? null : groups.get(String.valueOf(groupId));
    }

    public void modify(String name, Date active, Date expiry, ResponseGetDeviceGroup group) {
        // The PIN priority is computed from the group's share and scheduler numbers only when both
        // are present; otherwise it is built from the device's current PIN.
        SharedDeviceInfoBase.SharedPinPriority priority = group.getShareNumber() != null && group.getSchedulerNumber() != null
                ? SharedDeviceInfoBase.BackendSharedPinPriority.calculateSharedPinPriority(group.getShareNumber(), group.getSchedulerNumber())
                : null;
        GateDevice device = PKApplication.getDevice(uid);
        if (priority == null && device != null) {
            priority = new SharedDeviceInfoBase.SharedPinPriority(device.getPinCode(), 2);
        }
        // Without a priority or either date the request cannot be built, so nothing is sent and
        // the spinner stays hidden.
        if (priority == null || active == null || expiry == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestGroupInfoModify body = new RequestGroupInfoModify(name, active, expiry, group, priority, group.exportFixTime(), group.getAuthority());
        DeviceRequestHelper.modifyGroupInfo(groupId, body, request -> {
            // The modify answer is shown as the group state whether it succeeded or failed;
            // showGroup reports a failure itself.
            showGroup(request);
            // The share page lists the groups again when it comes back.
            DeviceRequestHelper.requestDeviceGroups(uid, null);
        });
    }

    public void removeMember(ResponseSharedGroupInfoGet.UserInfo user) {
        progress.setVisibility(View.VISIBLE);
        DeviceRequestHelper.deleteGroupUser(groupId, user.getAccount(), user.getEmail(), AppConfig.groupId, request -> {
            if (etName == null) {
                return;
            }
            if (!ApiResponseHelper.checkResponse(getContext(), request, null)) {
                // Only the failure path hides the spinner here; on success load() keeps it up
                // until the reload answers.
                progress.setVisibility(View.GONE);
                showSnackbar(getString(R.string.share_group_failed, ApiResponseHelper.getMessage(request)));
                return;
            }
            load();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that cloud answers arriving after this point see that the view is gone.
        etName = null;
    }
}
