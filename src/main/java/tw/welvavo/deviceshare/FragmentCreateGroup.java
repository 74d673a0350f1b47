/*
 * Drives the first step of creating a shared group for one device: it shows and edits the group
 * name, start and end dates, access level and time zone, then hands off to the member step. All
 * form values live in a ShareFormViewModel scoped to the host activity, so they survive view
 * recreation and any fragment of that activity can read them. onViewCreated loads the view-model
 * data once, seeds a group name from the device's existing groups, and then calls refreshDateViews
 * to redraw everything. Each picker writes to the view model and calls refreshDateViews again.
 * Navigation goes out as ShowFragmentEvent posts on EventBus.
 */
package tw.welvavo.deviceshare;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.dialog.DialogOneDatePicker;

import unnamed.Device;
import unnamed.DebugLog;
import unnamed.ShowFragmentEvent;
import unnamed.OptionPickerDialog;
import unnamed.SnackbarFragment;
import unnamed.ShareFormViewModel;
import unnamed.UniqueNames;
import androidx.lifecycle.ViewModelProviders;
import org.greenrobot.eventbus.EventBus;

public class FragmentCreateGroup extends SnackbarFragment {
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields below are null
     * outside that window.
     */
    public Unbinder unbinder;
    /**
     * Device id read from the arguments by loadGroupInfo; it is used to look up existing groups
     * and is passed on to the member step.
     */
    public String uid;
    // UI related
    @BindView(R.id.tvSyncTime)
    public TextView tvSyncTime;
    @BindView(R.id.tvGroupName)
    public TextView tvGroupName;
    @BindView(R.id.tvStartDateTitle)
    public TextView tvStartDateTitle;
    @BindView(R.id.tvStartDate)
    public TextView tvStartDate;
    @BindView(R.id.tvEndDateTitle)
    public TextView tvEndDateTitle;
    @BindView(R.id.tvEndDate)
    public TextView tvEndDate;
    @BindView(R.id.tvTimeSetting)
    public TextView tvTimeSetting;
    @BindView(R.id.tvAuthoritySelect)
    public TextView tvAuthoritySelect;
    @BindView(R.id.tvAllMemberTitle)
    public TextView tvAllMemberTitle;
    @BindView(R.id.etGroupName)
    public EditText etGroupName;
    @BindView(R.id.imgStartDate)
    public ImageView imgStartDate;
    @BindView(R.id.imgEndDate)
    public ImageView imgEndDate;
    @BindView(R.id.imgAuthoritySelect)
    public ImageView imgAuthoritySelect;
    @BindView(R.id.viewGroupName)
    public View viewGroupName;
    @BindView(R.id.viewStartDate)
    public View viewStartDate;
    @BindView(R.id.viewEndDate)
    public View viewEndDate;
    @BindView(R.id.rvMemberList)
    public RecyclerView rvMemberList;
    @BindView(R.id.groupAllMember)
    public Group groupAllMember;
    @BindView(R.id.groupStartDate)
    public Group groupStartDate;
    @BindView(R.id.groupEndDate)
    public Group groupEndDate;
    @BindView(R.id.btnNext)
    public Button btnNext;

    /**
     * True only when the device's permission is 3; it gates the access-level picker.
     */
    public boolean isAdmin;
    /**
     * This is an instance field, so it survives view recreation while the fragment stays on the
     * back stack: loadInitialData runs once per fragment instance, not on every return to this
     * screen.
     */
    public boolean firstLoad = true;
    public ShareFormViewModel viewModel;

    public FragmentCreateGroup() {
    }

    /**
     * Stores the id under "Uid", the key loadGroupInfo reads back; keeping it in the arguments
     * preserves it across fragment recreation.
     */
    public static FragmentCreateGroup newInstance(String uid) {
        FragmentCreateGroup fragment = new FragmentCreateGroup();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_create_share_group, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_group, container, false);
        // Fills the annotated fields and click handlers for this view; the returned Unbinder must
        // be released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references; a second unbind on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, not the fragment, so every fragment of that activity gets this
        // same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(ShareFormViewModel.class);
        if (firstLoad) {
            firstLoad = false;
            viewModel.loadInitialData();
        }
        setHasOptionsMenu(true);
        // Must run before refreshDateViews: it reads uid and may seed the group name, while
        // refreshDateViews seeds the remaining defaults.
        loadGroupInfo();
        refreshDateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws from the view model each time the fragment starts, so values changed by another
        // screen while this one was stopped show up on return.
        refreshDateViews();
    }


    @OnClick
    public void onStartDateClicked() {
        // The dialog opens on the current start date, which is seeded to now if unset.
        // Calendar.getInstance keeps the current time of day, so only year, month and day come
        // from the picker. monthOfYear goes straight into Calendar.MONTH, which counts January as
        // 0.
        new DialogOneDatePicker(getContext(), getStartDate(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.set(Calendar.YEAR, year);
            calendarStartDate.set(Calendar.MONTH, monthOfYear);
            calendarStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            viewModel.setStartDate(calendarStartDate.getTime());
            refreshDateViews();
        }).present(getChildFragmentManager());
    }

    @OnClick
    public void onEndDateClicked() {
        // Same flow as the start date, but it writes the end date; the default shown the first
        // time is 100 years ahead.
        new DialogOneDatePicker(getContext(), getEndDate(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.set(Calendar.YEAR, year);
            calendarStartDate.set(Calendar.MONTH, monthOfYear);
            calendarStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            viewModel.setEndDate(calendarStartDate.getTime());
            refreshDateViews();
        }).present(getChildFragmentManager());
    }

    @OnClick
    public void onTvTimeSettingClicked() {
        // Opens the time-setting screen by event; the subscriber to ShowFragmentEvent performs the
        // actual transaction.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentTimeSetting.newInstance()));
    }

    @OnClick
    public void onBtnNextClicked() {
        // save group name
        viewModel.setGroupName(etGroupName.getText().toString());
        // Navigation happens only after the typed name is stored, since nothing else in this
        // fragment copies the edit text into the view model.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentShareMember.newInstance(uid)));
    }

    @OnClick
    public void onAuthSelectClicked() {
        // Both are needed to build and show the dialog, and they are null while the fragment is
        // detached.
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }

        // if not admin, no need to trigger authority select
        if (!isAdmin) {
            return;
        }

        OptionPickerDialog selectionDialog = OptionPickerDialog.create(getActivity());
        selectionDialog.setOnSelectedListener(new OptionPickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int option) {
                // Option 0 maps to authority 2, shown as write, and any other option maps to 1,
                // shown as read. The dialog is dismissed only after the view model is updated and
                // the label redrawn.
                viewModel.setAuthority(option == 0 ? 2 : 1);
                refreshDateViews();
                selectionDialog.dismiss();
            }
        });
        selectionDialog.show(getFragmentManager());
    }

    public final void resetMemberList() {
        // Called together with initGroupName when the view model has no name yet, so a fresh form
        // starts with an empty member list.
        viewModel.setMemberList(null);
    }

    /**
     * Collects the names of groups this device already belongs to, then asks UniqueNames for a
     * name based on "Group" that is checked against them.
     */
    public final void initGroupName() {
        Set<String> newGroupName = new HashSet<>();

        Map<String, ? extends Map<?, ?>> currentGroupMembers = PKApplication.getInstance().getDeviceGroups();
        // If there is no entry for this uid, the set stays empty.
        Map<?, ?> currentSharedGroups = currentGroupMembers.get(uid);

        if (currentSharedGroups != null) {
            List<String> sharedGroupInfoGetResponses = new ArrayList<>();
            for (Object sharedGroupId : currentSharedGroups.keySet()) {
                sharedGroupInfoGetResponses.add(String.valueOf(sharedGroupId));
            }
            if (sharedGroupInfoGetResponses.size() > 0) {
                for (String groupId : sharedGroupInfoGetResponses) {
                    // Keys are turned into strings and parsed back with Integer.valueOf, so a key
                    // that is not a decimal integer throws NumberFormatException. Groups without
                    // cached info are skipped.
                    ResponseSharedGroupInfoGet profile = PKApplication.getInstance().getSharedGroupInfoMap().get(Integer.valueOf(groupId));
                    if (profile == null) {
                        continue;
                    }
                    newGroupName.add(profile.getGroupName());
                }
            }
        }

        String groupName = UniqueNames.makeUnique(newGroupName, "Group");
        // Falls back to the plain base name when no name comes back.
        if (groupName == null) {
            groupName = "Group";
        }
        viewModel.setGroupName(groupName);
    }

    public void loadGroupInfo() {
        // Without arguments there is no uid, so the screen logs the broken precondition and leaves
        // via a back press.
        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            Device device = PKApplication.getDevice(uid);
            // For an unknown device, the title, name and button stay untouched and isAdmin stays
            // false; onViewCreated still refreshes the date views afterwards.
            if (device == null) {
                return;
            }

            showDetailTitle(getString(R.string.create_group));
            btnNext.setText(getString(R.string.next));
            tvTimeSetting.setPaintFlags(tvTimeSetting.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // A null name means a fresh form, so the default name is seeded and the members
            // cleared. When the user returns from a later step, the saved name is kept.
            if (viewModel.getGroupName() == null) {
                initGroupName();
                resetMemberList();
            }

            // Non-admins keep the default authority. Hiding the icon is visual only, because the
            // text label still triggers onAuthSelectClicked, which checks isAdmin again.
            isAdmin = device.getPermission() == 3;
            if (!isAdmin) {
                imgAuthoritySelect.setVisibility(View.GONE);
            }
            etGroupName.setText(viewModel.getGroupName());
        } else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }
    }

    /**
     * These getters write a default into the view model on first read, so the first call fixes
     * that value for the rest of the form. refreshDateViews relies on this to seed every field.
     */
    public final Date getStartDate() {
        if (viewModel.getStartDate() == null) {
            viewModel.setStartDate(new Date());
        }
        return viewModel.getStartDate();
    }

    public final Date getEndDate() {
        if (viewModel.getEndDate() == null) {
            // default to 100 years from now
            Calendar calendarEndDate = Calendar.getInstance();
            calendarEndDate.add(Calendar.YEAR, 100);
            viewModel.setEndDate(calendarEndDate.getTime());
        }

        return viewModel.getEndDate();
    }

    public final Integer getAuthority() {
        if (viewModel.getAuthority() == null) {
            // 2 is the value that refreshDateViews labels as write.
            viewModel.setAuthority(2);
        }

        return viewModel.getAuthority();
    }

    public final TimeZone getTimeZone() {
        if (viewModel.getTimeZone() == null) {
            viewModel.setTimeZone(TimeZone.getDefault());
        }
        return viewModel.getTimeZone();
    }

    /**
     * Rebuilds every summary label from the view model, seeding defaults through the getters
     * above.
     */
    public final void refreshDateViews() {

        TimeZone timeZone = getTimeZone();
        double rawOffsetToHour = timeZone.getRawOffset();
        // The raw offset is in milliseconds and ignores daylight saving. For example, 19800000 /
        // 3600000 = 5.5 is shown as "+5.5", while -18000000 gives -5.0, whose own minus sign is
        // printed with no added plus.
        rawOffsetToHour = rawOffsetToHour / (3600 * 1000);
        String timeString = timeZone.getID() + " " + (rawOffsetToHour >= 0 ? "+" + rawOffsetToHour : rawOffsetToHour);
        tvSyncTime.setText(getString(R.string.time_sync) + " " + timeString);

        tvStartDate.setText(viewModel.getDateFormat().format(getStartDate()));
        tvEndDate.setText(viewModel.getDateFormat().format(getEndDate()));

        int authority = getAuthority();
        // Any authority other than 2 is shown as read.
        String authorityString = getString(authority == 2 ? R.string.auth_write : R.string.auth_read);
        tvAuthoritySelect.setText(authorityString);
    }

}
