/*
 * Shows how one device is shared: its image, the current and maximum number of share users, and a
 * list of sharing groups with an add row at the top. onStart registers on EventBus, drops the
 * cached groups for the device, then requests the groups and the device list. The group response
 * fills `groups`, filtered by the device's permission, and triggers a request for share users,
 * whose response sets the current count. The adapter posts create, toggle, delete, highlight and
 * updated events that the fragment turns into screens, dialogs or row state, but only while
 * registered between onStart and onStop. Each updateViews call rebuilds every adapter row from
 * `groups`.
 */
package tw.welvavo.deviceshare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import tw.selvitro.model.backend.RequestGroupInfoModify;
import tw.selvitro.model.backend.ResponseGetDeviceGroup;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.ApiEvents;
import unnamed.ApiResponseHelper;
import unnamed.BaseDialog;
import unnamed.DebugLog;
import unnamed.DeviceEvents;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import unnamed.DeviceTypeCatalog;
import unnamed.DeviceTypeResolver;
import unnamed.GateDevice;
import unnamed.GroupRequestFactory;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentHomeDeviceShare extends SnackbarFragment {
    /**
     * Set in onCreateView and released in onDestroyView; after unbind the bound view fields are
     * null.
     */
    public Unbinder unbinder;
    @BindView(R.id.img_device)
    public ImageView imgDevice;
    @BindView(R.id.tv_devoceshare_num_current)
    public TextView tvDeviceShareNumCurrent;
    @BindView(R.id.tv_devoceshare_num_max)
    public TextView tvDeviceShareNumMax;
    @BindView(R.id.rv_devoceshare)
    public RecyclerView rvDeviceShare;
    @BindView(R.id.progress_loading)
    public ProgressBar progressLoading;

    /**
     * Created in setupRecyclerView with the same `groups` map instance that the event handlers
     * fill.
     */
    public DeviceGroupAdapter groupAdapter;



    /**
     * Read from the "Uid" argument; used as the key for the device lookup, the group cache and
     * every request.
     */
    public String deviceUid;
    /**
     * When null, updateViews returns at once and nothing on screen is refreshed.
     */
    public GateDevice device;
    /**
     * True from reloadGroups until a SharedGroupIdRequest arrives; together with pendingGroups it
     * decides whether the loading bar shows.
     */
    public boolean refreshing = false;

    /**
     * A non-empty map keeps the loading bar visible; it is cleared whenever a group list response
     * arrives.
     */
    public Map<Integer, Integer> pendingGroups = new HashMap<>();

    /**
     * Kept so showDeleteGroupDialog can refuse to open a second dialog while one is still visible.
     */
    public BaseDialog confirmDialog = null;

    /**
     * Text appended to the current-share label, "0" until a DeviceUserRequest response replaces it
     * with the share user count.
     */
    public String shareUserCount = "0";



    /**
     * Keyed by group id as a decimal string, because the adapter parses each key with
     * Integer.valueOf. It holds only the groups this device's permission allows.
     */
    public Map<String, ResponseGetDeviceGroup> groups = new HashMap<>();



    /**
     * The flag is stored under "permission_change" beside the uid; onViewCreated reads both back
     * from the arguments.
     */
    public static FragmentHomeDeviceShare newInstance(String uid,boolean isComeform) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putBoolean("permission_change", isComeform);
        FragmentHomeDeviceShare fragment = new FragmentHomeDeviceShare();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called only because onViewCreated sets setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_device_share,container,false);
        // Fills the @BindView fields through the generated binding class, so they are usable only
        // after this line and before unbind.
        unbinder = ButterKnife.bind(this,rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A tap on the add row opens the create-group screen for the uid carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGroupAdapter.CreateGroupEvent e) {
        // Open the group creation screen
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentCreateGroup.newInstance(e.getUid())));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The isRegistered check avoids a double registration if onStart runs again without a
        // matching onStop.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Draws cached state at once, before reloadGroups replaces it with fresh data.
        updateViews();
        reloadGroups();
    }

    /**
     * Unregistering here means responses that arrive while the fragment is stopped are not
     * delivered to it.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get device
        if(getArguments() != null) {
            // A missing "Uid" gives null, which then makes the device lookup below fail.
            deviceUid = getArguments().getString("Uid", null);
            boolean permission_changed = getArguments().getBoolean("permission_change");
            device = PKApplication.getDevice(deviceUid);

            if (device == null) {
                // onBackPressed does not leave this method, so the title, menu and list setup
                // below still run.
                getActivity().onBackPressed();
            }
        }
        else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }
        showDetailTitle(getString(R.string.device_menu_share));

        setHasOptionsMenu(true);

        // The adapter has to exist before updateViews, which calls groupAdapter.setGroups without
        // a null check.
        setupRecyclerView();
        updateViews();
    }

    public final void setupRecyclerView() {
        // The adapter's context is still null here, so rows built by this constructor get no
        // authority text until the list is rebuilt after onCreateViewHolder.
        groupAdapter = new DeviceGroupAdapter(deviceUid,groups);
        rvDeviceShare.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDeviceShare.setAdapter(groupAdapter);
    }

    public final void showDeleteGroupDialog(final int groupId) {
        // Stops a second tap on a delete arrow from stacking dialogs.
        if(confirmDialog != null && confirmDialog.isVisible())
            return;

        confirmDialog = BaseDialog.newInstance();
        confirmDialog.setTitle(getString(R.string.tw_delete_schedule_title));
        confirmDialog.setMessage(getString(R.string.tw_delete_schedule_message));
        confirmDialog.setPositiveButton(getString(R.string.tw_delete_schedule_ok), view -> {
            // The list is not changed here; it is rebuilt by reloadGroups once a successful
            // SharedGroupDeleteRequest arrives.
            DeviceRequestHelper.deleteGroup(groupId, null);
            confirmDialog.dismissDialog();
            updateViews();
        });
        confirmDialog.setNegativeButton(getString(R.string.tw_delete_schedule_cancel), null);
        confirmDialog.show(getChildFragmentManager());
    }

    public final void reloadGroups() {
        // The loading bar is shown before the requests go out; the SharedGroupIdRequest handler
        // sets the flag back to false.
        refreshing = true;
        updateViews();

        //刪除舊的資料
        if(PKApplication.getInstance().getDeviceGroups().get(deviceUid) != null) {
            // Removing the cached entry means nothing reads stale groups for this device; the icon
            // click in the adapter reads this same cache.
            PKApplication.getInstance().getDeviceGroups().remove(deviceUid);
        }
        DeviceRequestHelper.requestDeviceGroups(deviceUid, null);
        DeviceRequestHelper.requestDeviceList(null);
    }

    /**
     * Returns false, leaving the image untouched, when the resolver finds no model for the device;
     * true once the image resource is set.
     */
    public final boolean updateDeviceImage() {
        boolean result = false;
        String deviceModel = DeviceTypeResolver.getDeviceModel(device);
        if (deviceModel == null)
            return false;
        // Load Image
        DeviceTypeCatalog.DeviceTypeInfo info = DeviceTypeResolver.getDeviceTypeInfo(deviceModel, null);
        imgDevice.setImageResource(info.getImageResource());
        result = true;

        return result;
    }

    public final void updateViews() {
        if (device == null)
            return;

        boolean updateSuccessful = updateDeviceImage();
        // A device without a model has its image view hidden rather than showing an old picture.
        imgDevice.setVisibility(updateSuccessful ? View.VISIBLE : View.GONE);
        //user_count
        tvDeviceShareNumCurrent.setText(getString(R.string.tw_share_num_current) + shareUserCount);
        //max_user_count
        Integer maxUsers = device.getMaxUsage();
        // A null maximum shows as " ?"; for example a maximum of 5 becomes " 5" and is passed as
        // the string's format argument.
        String maxUsersText = maxUsers == null ? " ?" : (" " + maxUsers);
        tvDeviceShareNumMax.setText(getString(R.string.tw_share_num_max,maxUsersText));

        // Rebuilds every GroupItem, so any checked or processing flag set earlier is reset each
        // time this runs.
        groupAdapter.setGroups(groups);

        // For example refreshing false with two pending groups still shows the bar; it hides only
        // when both are clear.
        boolean loading = refreshing || (pendingGroups.size() > 0);
        progressLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGroupAdapter.ToggleGroupEvent e) {
        // The adapter fills the event's enabled flag from item.isDefault(), so the opened screen
        // receives whether the group is the default one.
        EventBus.getDefault().post(new ShowFragmentEvent(GroupRequestFactory.newInstance(deviceUid, e.getGroupId(), e.isEnabled())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGroupAdapter.DeleteGroupEvent e) {
        // Only opens the confirmation; the delete request is sent from the dialog's positive
        // button.
        showDeleteGroupDialog(e.getGroupId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.SharedGroupIdRequest response) {
        // Clearing first means a failed or empty response leaves an empty list rather than the
        // previous one.
        groups.clear();
        pendingGroups.clear();

        refreshing = false;
        DebugLog.logVerbose("" + response.getDeviceUid());

        boolean success = ApiResponseHelper.checkResponse(
                getContext(),
                response,
                new ApiResponseHelper.ApiErrorCallback() {
                    @Override
                    public boolean onError(ApiEvents.ApiRequest origRequest, Response errResponse, String apiErrCode, int errorCode) {
                        errResponse.code();
                        return super.onError(origRequest, errResponse, apiErrCode, errorCode);
                    }
                });
        // On failure the views are still refreshed so the loading bar goes away and the now empty
        // list is shown.
        if (!success) {
            updateViews();
            return;
        }
        if (response.getResponse() == null ||response.getResponse().body() == null ) {
            return;
        }
        Map<String, ResponseGetDeviceGroup> groupMap = new HashMap<>();
        // Keeps the empty map if the body is null, so the loop below is skipped.
        if (response.getResponse().body() != null )
            groupMap = response.getResponse().body();




        // Authority 3 may see every group, others only groups with authority 2
        boolean canViewAll = (device.getPermission() == 3);

        if(groupMap!= null && groupMap.size() > 0 ) {
            Set<Map.Entry<String, ResponseGetDeviceGroup>> groupSet = response.getResponse().body().entrySet();
            for (Map.Entry<String, ResponseGetDeviceGroup> g : groupSet) {
                String groupIdStr = g.getKey();
                if (groupIdStr == null) {
                    continue;
                }
                ResponseGetDeviceGroup group = g.getValue();
                // For example with device permission 1 and groups "5" of authority 1 and "7" of
                // authority 2, only "7" is kept; with permission 3 both are kept.
                if (!canViewAll && group.getAuthority() == 2) {
                    groups.put(groupIdStr,group);
                }else if(canViewAll){
                    groups.put(groupIdStr,group);
                }
                group.getNumbersOfUser();
            }
        }


        // Load the users the device is shared with
        DeviceRequestHelper.syncDeviceUsersRequest(deviceUid,null);

        // Pushes the filtered groups into the adapter and hides the loading bar unless groups are
        // still pending.
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.SharedGroupInfoGetRequest response) {

    }



    /**
     * Being sticky, this also runs right after register with the last posted device list, so the
     * views refresh even when the list arrived earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceListRequest e) {

        updateViews();
    }

    /**
     * The error callback defers to the default handling in ApiErrorCallback; only a successful
     * delete reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.SharedGroupDeleteRequest e) {
        // Check for any errors, return if necessary
        boolean success = ApiResponseHelper.checkResponse(
                getContext(),
                e,
                new ApiResponseHelper.ApiErrorCallback() {
                    @Override
                    public boolean onError(ApiEvents.ApiRequest origRequest, Response errResponse, String apiErrCode, int errorCode) {
                        errResponse.code();
                        return super.onError(origRequest, errResponse, apiErrCode, errorCode);
                    }
                });
        if (!success) {
            return;
        }

        // Reload groups
        reloadGroups();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceUserRequest response) {

        boolean success = ApiResponseHelper.checkResponse(
                getContext(),
                response,
                new ApiResponseHelper.ApiErrorCallback() {
                    @Override
                    public boolean onError(ApiEvents.ApiRequest origRequest, Response errResponse, String apiErrCode, int errorCode) {
                        errResponse.code();
                        return super.onError(origRequest, errResponse, apiErrCode, errorCode);
                    }
                });
        if (!success) {
            return;
        }
        if (response.getResponse().body()!= null) {
            // The count is the size of the returned share user list; for example three users give
            // "3" after the current-share label.
            shareUserCount =  String.valueOf(response.getResponse().body().getShareUsers().size());
            updateViews();
        }
    }

    /**
     * Posted by updateGroups when a group's pin priority does not match the device pin. Marking
     * the row checked makes its icon visible so the user can tap it to rewrite the group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGroupAdapter.GroupHighlightEvent e) {
        int groupId = (DeviceGroupAdapter.GroupHighlightEvent.getGroupId(e));
        groupAdapter.setItemSelected(groupId,true);
    }

    /**
     * The updated event is posted sticky by the icon-click callback; removing it clears the stored
     * copy once handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGroupAdapter.GroupUpdatedEvent e) {
        // Global event
        EventBus.getDefault().removeStickyEvent(e);

        // Update
        final int groupId = (DeviceGroupAdapter.GroupUpdatedEvent.getGroupId(e));
        // Ends the row's loading state, which also makes the row clickable again on the next bind.
        groupAdapter.setItemProcessing(groupId, false);
    }


    /**
     * Row 0 is always the add row; row n shows items.get(n - 1). Items hold default groups first,
     * then the rest sorted by group id, highest first.
     */
    public static class DeviceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public String deviceUid;
        /**
         * Taken from the parent in onCreateViewHolder and used for string lookups while binding
         * and for each item's authority text.
         */
        public Context context;
        /**
         * Formats the active and expiry dates as day/month/year with US locale.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        /**
         * Rebuilt in full by updateGroups; positions here are one less than adapter positions.
         */
        public List<GroupItem> items = new ArrayList<>();

        public DeviceGroupAdapter(String deviceUid,Map<String, ResponseGetDeviceGroup> groups) {
            this.deviceUid = deviceUid;
            updateGroups(groups);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0, the top row, gets the add layout; every other position gets a group
            // row.
            context = parent.getContext();
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_create_device_group, parent, false);
                return new AddGroupViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_device_group, parent, false);
                return new GroupViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Add button
            if (holder instanceof AddGroupViewHolder) {
                final AddGroupViewHolder vh = (AddGroupViewHolder) holder;

                AddGroupViewHolder.getAddButton(vh).setOnClickListener(v -> {
                    EventBus.getDefault().post(new CreateGroupEvent(deviceUid));
                });

                return;
            }

            // Groups
            if (holder instanceof GroupViewHolder) {
                // Subtracting one skips the add row at position 0.
                final GroupItem item = items.get(position-1);
                final GroupViewHolder vh = (GroupViewHolder) holder;

                // Update Views
                GroupViewHolder.getSwipeLayout(vh).reset();
                // Holders are reused, so the swipe state is reset on each bind; default groups
                // cannot be swiped.
                GroupViewHolder.getSwipeLayout(vh).setSwipeEnabled(!item.isDefault());
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the icon
                // shows.
                GroupViewHolder.getIconImage(vh).setVisibility(GroupItem.isChecked(item) ? View.VISIBLE : View.INVISIBLE);
                GroupViewHolder.getProgressBar(vh).setVisibility(GroupItem.isProcessing(item) ? View.VISIBLE : View.GONE);

                if (item.isDefault()) {
                    GroupViewHolder.getNameText(vh).setText(context.getString(R.string.tw_default_group_name));
                    GroupViewHolder.getStatusText(vh).setVisibility(View.GONE);
                } else {
                    GroupViewHolder.getNameText(vh).setText(item.getName());
                    GroupViewHolder.getStatusText(vh).setVisibility(View.VISIBLE);
                }

                // A missing count shows " ?"; a count of 4 shows " 4" after the label.
                String userCountText = item.getUserCount() == null ? " ?" : (" " + item.getUserCount());
                GroupViewHolder.getScheduleText(vh).setText(context.getString(R.string.tw_authority_content) + userCountText);

                // A missing date shows "?"; both ends are joined with "~" into one range.
                String sDate = item.getActiveTime() == null ? "?" : dateFormat.format(item.getActiveTime());
                String eDate = item.getExpiryTime() == null ? "?" : dateFormat.format(item.getExpiryTime());
                String dateText = sDate + "~" + eDate;
                GroupViewHolder.getStatusText(vh).setText(context.getString(R.string.tw_user_authority) + " " + dateText);
                // The view held as userCountText receives the authority label, while scheduleText
                // above receives the user count.
                GroupViewHolder.getUserCountText(vh).setText(context.getString(R.string.tw_shart_how_content,item.getAuthorityText()));

                // Button for deleting
                GroupViewHolder.getArrowImage(vh).setOnClickListener(v -> {
                    // Call group delete
                    EventBus.getDefault().post(new DeleteGroupEvent(item.getGroupId()));
                });

                // Rewrite the group with the device's pin priority
                GroupViewHolder.getIconImage(vh).setOnClickListener(v -> {

                    // Shows the row's progress bar and clears its checked mark before the request
                    // starts.
                    setItemProcessing(GroupItem.groupIdOf(item), true);


                    // Reads the group from the application cache that reloadGroups clears and that
                    // the group requests fill.
                    ResponseGetDeviceGroup group = PKApplication.getInstance().getDeviceGroups().get(deviceUid).get(String.valueOf(GroupItem.groupIdOf(item)));

                    if(group == null){
                        DebugLog.logInvalidPrecondition();
                        setItemProcessing(GroupItem.groupIdOf(item), false);
                        return;
                    }
                    String groupName = group.getGroupName();
                    Date activeTime = group.exportActiveTimeToDate();
                    Date expiryTime = group.exportExpiryTimeToDate();
                    int authority = group.getAuthority();
                    GateDevice device = PKApplication.getDevice(deviceUid);
                    // Any missing field ends the attempt and puts the row back in its normal
                    // state.
                    if(device == null || groupName == null || activeTime == null || expiryTime == null){
                        DebugLog.logInvalidPrecondition();
                        setItemProcessing(GroupItem.groupIdOf(item), false);
                        return;
                    }
                    // Resends the group's own name, dates, fixed time and authority, changing only
                    // the pin priority to the device's pin code at priority 2.
                    RequestGroupInfoModify modify = new RequestGroupInfoModify(groupName,activeTime,expiryTime,group,
                            new SharedDeviceInfoBase.SharedPinPriority(device.getPinCode(), 2), group.exportFixTime(),authority);

                    // The callback posts a sticky GroupUpdatedEvent; the fragment's handler then
                    // clears the row's processing state.
                    DeviceRequestHelper.modifyGroupInfo(item.getGroupId(),modify,
                            response-> EventBus.getDefault().postSticky(new GroupUpdatedEvent(response.getGroupId()))
                    );



                });

                // While a row is processing, taps on it and its click area are ignored and the
                // listener below is removed.
                holder.itemView.setClickable(!GroupItem.isProcessing(item));
                GroupViewHolder.getClickArea(vh).setClickable(!GroupItem.isProcessing(item));
                GroupViewHolder.getClickArea(vh).setOnClickListener(GroupItem.isProcessing(item) ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ToggleGroupEvent(item.getGroupId(), item.isDefault()));
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is type 0; the number matches the branch in onCreateViewHolder.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // The extra row is the add row, so an empty group map still shows one row.
            return items.size() + 1;
        }

        /**
         * A linear scan by id; an id not in the list changes nothing.
         */
        public void setItemSelected(int groupId, boolean selected) {
            for (int i = 0; i < items.size(); i++) {
                GroupItem item = items.get(i);
                if (item.getGroupId() == groupId) {
                    item.setChecked(selected);
                    // Adds one to the list index because of the add row at position 0.
                    notifyItemChanged(i + 1);
                }
            }
        }

        /**
         * Like setItemSelected, but starting processing also clears the checked mark so the icon
         * hides.
         */
        public void setItemProcessing(int groupId, boolean processing) {
            for (int i = 0; i < items.size(); i++) {
                GroupItem item = items.get(i);
                if (item.getGroupId() == groupId) {
                    item.setProcessing(processing);

                    // Clear selection
                    if (processing)
                        item.setChecked(false);

                    notifyItemChanged(i + 1);
                }
            }
        }

        public void setGroups(Map<String, ResponseGetDeviceGroup> groups) {
            updateGroups(groups);

        }

        /**
         * A non-numeric key makes Integer.valueOf throw; null keys are skipped.
         */
        public final void updateGroups(Map<String, ResponseGetDeviceGroup> groups) {
            items.clear();

            List<GroupItem> defItems = new ArrayList<>();
            Set<Map.Entry<String, ResponseGetDeviceGroup>> groupSet = groups.entrySet();
            for (Map.Entry<String, ResponseGetDeviceGroup> g : groupSet) {
                String groupIdStr = g.getKey();
                if (groupIdStr == null)
                    continue;

                ResponseGetDeviceGroup group = g.getValue();
                // Default groups go to a separate list so they can be placed before the sorted
                // groups.
                if (group.isDefaultGroup()) {
                    int userCount = group.getNumbersOfUser();
                    defItems.add(new GroupItem(
                            context,
                            Integer.valueOf(groupIdStr),
                            group.getGroupName(),
                            userCount,
                            group.exportActiveTimeToDate(),
                            group.exportExpiryTimeToDate(),
                            true,
                            group.getAuthority()
                    ));
                } else {
                    items.add(new GroupItem(
                            context,
                            Integer.valueOf(groupIdStr),
                            group.getGroupName(),
                            group.getNumbersOfUser(),
                            group.exportActiveTimeToDate(),
                            group.exportExpiryTimeToDate(),
                            false,
                            group.getAuthority()
                    ));
                }
            }

            // Sort groups Descending by GroupId
            Collections.sort(items, (lhs, rhs) -> (rhs.getGroupId()- lhs.getGroupId()));

            // Add default groups
            items.addAll(0, defItems);

            // Rows are refreshed before the priority check, so the highlight events below find the
            // new items.
            notifyDataSetChanged();

            // Check priority
            GateDevice device = PKApplication.getDevice(deviceUid);
            // Without the device there is no pin to compare, so no group is highlighted.
            if(device == null){
                DebugLog.logInvalidPrecondition();
                return;
            }

            //非正確的優先順序
            for (Map.Entry<String, ResponseGetDeviceGroup> e : groups.entrySet()) {
                String groupIdStr = e.getKey();
                if (groupIdStr == null)
                    continue;
                // Groups missing either number cannot have a priority computed and are never
                // highlighted.
                if(e.getValue().getShareNumber() == null  || e.getValue().getSchedulerNumber() == null){
                    continue;
                }
                SharedDeviceInfoBase.SharedPinPriority priority =  SharedDeviceInfoBase.BackendSharedPinPriority.calculateSharedPinPriority(e.getValue().getShareNumber(), e.getValue().getSchedulerNumber());
                // The computed pin must equal the device's pin; any group where it differs is
                // highlighted so the user can rewrite it.
                if(!( device.getPinCode().equals(priority.getPin()))){
                    EventBus.getDefault().postSticky(new GroupHighlightEvent(Integer.parseInt(groupIdStr),true));
                }

            }


        }

        /**
         * Carries only the id of a group whose pin priority does not match the device.
         */
        public static class GroupHighlightEvent{
            public int groupId;
            public GroupHighlightEvent(int groupId,boolean highLight) {
                this.groupId = groupId;
            }
            public static int getGroupId(GroupHighlightEvent groupEvent) {
                return groupEvent.groupId;
            }
        }




        /**
         * Sent when a row's click area is tapped; the fragment opens the group request screen with
         * these values.
         */
        public static class ToggleGroupEvent {
            public int groupId;
            public boolean enabled;

            public ToggleGroupEvent(int groupId, boolean enabled) {
                this.groupId = groupId;
                this.enabled = enabled;
            }

            public int getGroupId() {
                return groupId;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }

        /**
         * Sent by a row's arrow image; the fragment asks for confirmation before deleting.
         */
        public static class DeleteGroupEvent {
            public int groupId;

            public DeleteGroupEvent(int groupId) {
                this.groupId = groupId;
            }

            public int getGroupId() {
                return groupId;
            }
        }

        /**
         * Carries the group id from the modify response, used to clear that row's processing
         * state.
         */
        public static class GroupUpdatedEvent {
            public int groupId;

            public GroupUpdatedEvent(int groupId) {
                this.groupId = groupId;
            }

            public static int getGroupId(GroupUpdatedEvent groupEvent) {
                return groupEvent.groupId;
            }
        }

        /**
         * One row's data copied from the group response, plus view state the adapter changes
         * between binds.
         */
        public static class GroupItem {
            public int groupId;
            public String name;
            public boolean isDefault;
            public Integer userCount;
            public Date activeTime;
            public Date expiryTime;
            public String authorityText;


            // View state
            public boolean checked;
            /**
             * True between an icon tap and the matching GroupUpdatedEvent; while true the row
             * shows a progress bar and ignores taps.
             */
            public boolean processing;

            public GroupItem(
                    Context context,
                    int groupId,
                    String name,
                    Integer userCount,
                    Date activeTime,
                    Date expiryTime,
                    boolean isDefault,
                    Integer authority) {
                this.groupId = groupId;
                this.name = name;
                this.userCount = userCount;
                this.activeTime = activeTime;
                this.expiryTime = expiryTime;
                this.isDefault = isDefault;
                this.processing = false;

                // With a null context authorityText stays null; authority 1 gives the
                // administrator label, any other value the normal label.
                if (context != null) {
                    this.authorityText = context.getString(
                            authority.intValue() == 1 ? R.string.tw_share_authority_administrator
                                    : R.string.tw_share_authority_normal);
                }
            }

            public static boolean isChecked(GroupItem groupItem) {
                return groupItem.checked;
            }

            public static boolean isProcessing(GroupItem groupItem) {
                return groupItem.processing;
            }

            public static int groupIdOf(GroupItem groupItem) {
                return groupItem.groupId;
            }

            public int getGroupId() {
                return groupId;
            }

            public String getName() {
                return name;
            }

            public Integer getUserCount() {
                return userCount;
            }

            public boolean isDefault() {
                return isDefault;
            }

            public Date getActiveTime() {
                return activeTime;
            }
            public String getAuthorityText() {
                return authorityText;
            }


            public Date getExpiryTime() {
                return expiryTime;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setProcessing(boolean processing) {
                this.processing = processing;
            }
        }

        /**
         * Looks up each row view once when the holder is made, so binds only reuse the stored
         * references.
         */
        public static class GroupViewHolder extends RecyclerView.ViewHolder {
            public SwipeLayout swipeLayout;
            public TextView nameText;
            public ImageView iconImage;
            public ProgressBar progressBar;
            public TextView scheduleText;
            public TextView statusText;
            public View clickArea;
            public TextView userCountText;
            public ImageView arrowImage;

            public GroupViewHolder(View itemView) {
                super(itemView);

                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_front);
                nameText = (TextView) itemView.findViewById(R.id.text_name);
                iconImage = (ImageView) itemView.findViewById(R.id.image_icon);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                scheduleText = (TextView) itemView.findViewById(R.id.text_schedule);
                statusText = (TextView) itemView.findViewById(R.id.text_status);
                clickArea = itemView.findViewById(R.id.item_clickzone);
                userCountText = (TextView) itemView.findViewById(R.id.text_authority_n_people);
                arrowImage = (ImageView) itemView.findViewById(R.id.image_arrow);
            }

            public static SwipeLayout getSwipeLayout(GroupViewHolder vh) {
                return vh.swipeLayout;
            }

            public static TextView getNameText(GroupViewHolder vh) {
                return vh.nameText;
            }

            public static ImageView getIconImage(GroupViewHolder vh) {
                return vh.iconImage;
            }

            public static ProgressBar getProgressBar(GroupViewHolder vh) {
                return vh.progressBar;
            }

            public static TextView getScheduleText(GroupViewHolder vh) {
                return vh.scheduleText;
            }

            public static TextView getStatusText(GroupViewHolder vh) {
                return vh.statusText;
            }

            public static View getClickArea(GroupViewHolder vh) {
                return vh.clickArea;
            }

            public static TextView getUserCountText(GroupViewHolder vh) {
                return vh.userCountText;
            }

            public static ImageView getArrowImage(GroupViewHolder vh) {
                return vh.arrowImage;
            }

        }

        /**
         * Holds the add button whose tap posts a CreateGroupEvent for the device.
         */
        public static class AddGroupViewHolder extends RecyclerView.ViewHolder {
            public View addButton;

            public AddGroupViewHolder(View itemView) {
                super(itemView);

                TextView titleView = (TextView) itemView.findViewById(R.id.text_title);
                addButton = itemView.findViewById(R.id.button_add);
            }

            public static View getAddButton(AddGroupViewHolder vh) { return vh.addButton;}
        }

        /**
         * Carries the device uid to the fragment, which opens the create-group screen with it.
         */
        public static class CreateGroupEvent {
            public String uid;
            public CreateGroupEvent(String uid) { this.uid = uid;}
            public String getUid(){ return uid;}
        }
    }
}
