/*
 * Shows a notification settings screen with two header switches and an expandable list of the
 * user's devices. One switch turns push notifications on or off for all devices, the other
 * controls account-linked notification, and the list groups devices by type with one switch per
 * device. Each switch is drawn from stored settings read through UserTokenChecker (valid,
 * registered, synced, updating), combined with current network access. Toggling a switch starts a
 * subscribe or unsubscribe through LocalSyncHelper, and the PushRegistrationManager events that
 * arrive over EventBus then redraw the header or single rows. initList must build the adapter in
 * onViewCreated before onResume calls refresh, because refresh uses it.
 */
package tw.welvavo.devicenotify;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kyleduo.switchbutton.SwitchButton;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.ConnectionManager;
import unnamed.DeviceConfigStore;
import unnamed.DeviceRegistrar;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import unnamed.DeviceUtil;
import unnamed.DoorBellConnection;
import unnamed.DebugLog;
import unnamed.ApiResponseHelper;
import unnamed.GateDevice;
import unnamed.LocalSyncHelper;
import unnamed.PushRegistrationManager;
import unnamed.SnackbarFragment;
import unnamed.UserTokenChecker;
import unnamed.ViewUtil;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentNotificationSetting extends SnackbarFragment {
    /**
     * Built in initList; reloadDevice, the event handlers and onResume all go through it, so it
     * has to exist before the first refresh.
     */
    public Adapter adapter;
    @BindView(2131362276)
    public ImageView imgAlertAllNotify;
    @BindView(2131362648)
    public RecyclerView expandableView;
    @BindView(2131362413)
    public LinearLayout llBottomNotice;
    @BindView(2131362592)
    public ProgressBar progressAllNotify;
    @BindView(2131362752)
    public SwitchButton switchAllNotify;
    @BindView(2131362755)
    public SwitchButton switchNotifyWithAccount;
    @BindView(2131362932)
    public TextView tvNotificationSettingBottomNotice;
    /**
     * Set by ButterKnife in onCreateView and used in onDestroyView; the bound view fields are null
     * between those two calls.
     */
    public Unbinder unbinder = null;
    /**
     * Shared by both bottom-notice animations: when an animation starts, the notice is made
     * visible (0 is View.VISIBLE); the end and repeat callbacks do nothing.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            ViewUtil.setVisibility(FragmentNotificationSetting.this.llBottomNotice, 0);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public static FragmentNotificationSetting newInstance() {
        return new FragmentNotificationSetting();
    }

    public final void refresh() {
        reloadDevice(null);
    }

    /**
     * Redraws both header switches, passes current network access to the adapter, then rebinds
     * either every row (null uid) or only the row recorded for that uid in positionById. With no
     * context it only logs and returns. Example: a SubscribeNotify for uid A whose row was bound
     * at position 3 rebinds position 3 alone; a uid never bound leaves the list untouched.
     */
    public final void reloadDevice(String str) {
        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        updateAllNotifySwitch();
        updateAccountSwitch();
        boolean hasNetworkAccess = DeviceUtil.hasNetworkAccess(getContext());
        // The adapter reads this flag while binding rows, so it must be set before the notify
        // calls below.
        this.adapter.setNotifyEnabled(hasNetworkAccess);
        if (str == null) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDeviceChanged(str);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131623946, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558528, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings so the destroyed view is no longer held; the view fields
        // stay null until the next onCreateView.
        this.unbinder.unbind();
    }

    /**
     * Registration-token result: the response goes to ApiResponseHelper, and only the all-notify
     * header is redrawn, not the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushRegistrationManager.RegistrationTokenNotify registrationTokenNotify) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        ApiResponseHelper.handleResponse(context, registrationTokenNotify, null);
        updateAllNotifySwitch();
    }

    /**
     * Each resume redraws from stored settings and the current network state, so changes made
     * while the fragment was away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * EventBus registration spans onStart to onStop, so the handlers run only while the fragment
     * is started; the isRegistered check avoids registering twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setToolbarTitle(getString(2131887066));
        setHasOptionsMenu(true);
        initList();
    }

    @OnClick({2131362276})
    public void onViewClicked() {
    }

    @OnClick({2131362413})
    public void onNoticeClicked() {
    }

    /**
     * Sets the notice gone (8 is View.GONE) and plays the slide-out animation on it.
     */
    public final void hideBottomNotice() {
        ViewUtil.setVisibility(this.llBottomNotice, 8);
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.notice_slide_out);
        this.llBottomNotice.startAnimation(loadAnimation);
        this.llBottomNotice.setLayoutAnimationListener(this.animationListener);
    }

    /**
     * Makes the notice visible and plays the slide-in animation on it.
     */
    public final void showBottomNotice() {
        ViewUtil.setVisibility(this.llBottomNotice, 0);
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.notice_slide_in);
        this.llBottomNotice.startAnimation(loadAnimation);
        this.llBottomNotice.setLayoutAnimationListener(this.animationListener);
    }

    /**
     * Groups the devices from DeviceRegistrar.loadDevices into a new adapter, using the network
     * flag as it is at creation time, and attaches it with a vertical LinearLayoutManager. Each
     * group is then toggled once; ParentViewHolder.expanded starts as true to match that opened
     * state. With no context it only logs, and adapter stays unset.
     */
    public final void initList() {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        this.adapter = Adapter.create(context, DeviceRegistrar.loadDevices(1), DeviceUtil.hasNetworkAccess(context));
        this.expandableView.setLayoutManager(new LinearLayoutManager(context));
        this.expandableView.setAdapter(this.adapter);
        for (int i = 0; i < this.adapter.getGroups().size(); i++) {
            this.adapter.toggleGroup(this.adapter.getGroups().get(i));
        }
    }

    /**
     * Draws the all-notify header from the stored notify setting. An invalid setting is replaced
     * by a copy marked valid, and the method returns without drawing, so the header keeps its old
     * look until the next call.
     */
    public final void updateAllNotifySwitch() {
        UserTokenChecker userTokenChecker = new UserTokenChecker(DeviceConfigStore.getInstance().getNotifySetting());
        if (!userTokenChecker.isValid()) {
            // No valid setting stored yet: save a default one and wait for the next update
            ConnectionManager connectionManager = DeviceConfigStore.getInstance();
            UserTokenChecker.Builder builder = new UserTokenChecker.Builder(DeviceConfigStore.getInstance().getNotifySetting());
            builder.setValid(true);
            connectionManager.setNotifySetting(builder.build().toSettings());
            return;
        }
        boolean hasNetworkAccess = DeviceUtil.hasNetworkAccess(getContext());
        // True when registration and sync status agree: registered and synced, or neither.
        // Example: registered=true with synced=false gives false, so the switch is drawn off and,
        // when no update is running, the alert icon shows.
        boolean inSync = userTokenChecker.isRegistered() == userTokenChecker.isSynced();
        // Removing the listener first keeps the setChecked call below from running
        // onAllNotifyCheckedChanged and starting a subscribe or unsubscribe.
        this.switchAllNotify.setOnCheckedChangeListener(null);
        SwitchButton switchButton = this.switchAllNotify;
        ViewUtil.setChecked((Checkable) switchButton, hasNetworkAccess && inSync);
        this.switchAllNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                FragmentNotificationSetting.this.onAllNotifyCheckedChanged(compoundButton, isChecked);
            }
        });
        // The spinner shows while an update runs; the alert icon shows only when neither updating
        // nor synced (0 visible, 8 gone).
        ViewUtil.setVisibility(this.progressAllNotify, userTokenChecker.isUpdating() ? 0 : 8);
        ViewUtil.setVisibility(this.imgAlertAllNotify, (userTokenChecker.isUpdating() || userTokenChecker.isSynced()) ? 8 : 0);
        // The bottom notice is wanted only when there is no network access while registered; in
        // every other case it is hidden. The current visibility is checked first so a notice
        // already in the right state doesn't replay its animation.
        if (hasNetworkAccess || !userTokenChecker.isRegistered()) {
            if (this.llBottomNotice.getVisibility() == 0) {
                hideBottomNotice();
            }
        } else if (this.llBottomNotice.getVisibility() != 0) {
            showBottomNotice();
        }
    }

    /**
     * Handles a user toggle of all-notify and does nothing while a stored update is in progress.
     * Turning it on subscribes all devices and then rebinds doorbell users; turning it off
     * unsubscribes all. The final refresh redraws from the stored state.
     */
    public void onAllNotifyCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (new UserTokenChecker(DeviceConfigStore.getInstance().getNotifySetting()).isUpdating()) {
            return;
        }
        if (isChecked) {
            LocalSyncHelper.subscribeAll();
            syncNotifications();
        } else {
            LocalSyncHelper.unsubscribeAll();
        }
        refresh();
    }

    /**
     * Walks the application's device list, skipping null or deleted entries, and asks every
     * remaining device with a doorbell connection to bind its users by device name and owner info.
     * A null list does nothing, and other connection types are passed over.
     */
    public final void syncNotifications() {
        ArrayList<GateDevice> devices = PKApplication.getDevices();
        if (devices == null) {
            return;
        }
        Iterator<GateDevice> it = devices.iterator();
        // The loop only ends through the return once the iterator has no more devices.
        while (true) {
            boolean eligible = false;
            if (it.hasNext()) {
                GateDevice next = it.next();
                if (next != null && !next.isDeleted()) {
                    eligible = true;
                }
                if (eligible && (next.getConnection() instanceof DoorBellConnection)) {
                    ((DoorBellConnection) next.getConnection()).bindDeviceUsers(next.getDeviceName(), next.getOwnerInfo(), null);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Uses the same remove, set, re-attach steps as the all-notify switch: the account switch is
     * checked only when there is network access and the stored flag is on.
     */
    public final void updateAccountSwitch() {
        boolean hasNetworkAccess = DeviceUtil.hasNetworkAccess(getContext());
        this.switchNotifyWithAccount.setOnCheckedChangeListener(null);
        ViewUtil.setChecked((Checkable) this.switchNotifyWithAccount, hasNetworkAccess && DeviceConfigStore.getInstance().isNotifyWithAccount());
        this.switchNotifyWithAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                FragmentNotificationSetting.this.onAccountNotifyCheckedChanged(compoundButton, isChecked);
            }
        });
    }

    /**
     * Stores the user's choice, then redraws; with no network access the switch is drawn off again
     * even though true was stored.
     */
    public void onAccountNotifyCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DeviceConfigStore.getInstance().setNotifyWithAccount(isChecked);
        updateAccountSwitch();
    }

    /**
     * The subscribe-map result can touch any device, so the header and the whole list are
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushRegistrationManager.SetSubscribeMapNotify setSubscribeMapNotify) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        ApiResponseHelper.handleResponse(context, setSubscribeMapNotify, null);
        refresh();
    }

    /**
     * Single-device subscribe result: only that device's row is rebound, found by its uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushRegistrationManager.SubscribeNotify subscribeNotify) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        ApiResponseHelper.handleResponse(context, subscribeNotify, null);
        reloadDevice(subscribeNotify.getDeviceUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushRegistrationManager.UnsubscribeNotify unsubscribeNotify) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        ApiResponseHelper.handleResponse(context, unsubscribeNotify, null);
        reloadDevice(unsubscribeNotify.getDeviceUid());
    }

    /**
     * Expandable list adapter with one group per device type and one child row per device.
     * positionById maps a device uid to the flat adapter position of its row; it is filled as rows
     * are bound, which lets notifyDeviceChanged rebind one row by uid. notifyEnabled decides
     * whether row switches may be drawn on.
     */
    public static class Adapter extends ExpandableRecyclerViewAdapter<Adapter.ParentViewHolder, Adapter.ChildViewHolder> {
        public Map<String, Integer> positionById;
        public boolean notifyEnabled;

        public Adapter(List<? extends ExpandableGroup> list, boolean z) {
            super(list);
            this.positionById = new HashMap();
            this.notifyEnabled = z;
        }

        public void setNotifyEnabled(boolean z) {
            this.notifyEnabled = z;
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int i) {
            return new ChildViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558551, viewGroup, false));
        }

        @Override
        public ParentViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int i) {
            return new ParentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558550, viewGroup, false));
        }

        public static Adapter create(Context context, List<GateDevice> list, boolean z) {
            return new Adapter(buildGroups(context, list), z);
        }

        /**
         * Sorts devices into seven fixed type buckets, whose insertion order the LinkedHashMap
         * keeps. Non-empty groups therefore appear as sliding, swing, garage, relay trigger,
         * camera, doorbell, LED. Null types are skipped, the four listed camera models fold into
         * IPCAM, and any other unknown type is logged and dropped. Example: types SWING_GATE,
         * ChowCam-Indoor_IPCAM and FOO give two groups, swing and camera, with one row each; FOO
         * is logged and left out.
         */
        public static List<? extends ExpandableGroup> buildGroups(Context context, List<GateDevice> list) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("SLIDING_GATE", new ArrayList());
            linkedHashMap.put("SWING_GATE", new ArrayList());
            linkedHashMap.put("GARAGE_GATE", new ArrayList());
            linkedHashMap.put("RELAYS_TRIGGER", new ArrayList());
            linkedHashMap.put("IPCAM", new ArrayList());
            linkedHashMap.put("DOOR_BELL", new ArrayList());
            linkedHashMap.put("LED_LIGHT", new ArrayList());
            for (GateDevice gateDevice : list) {
                String typeKey = gateDevice.getType();
                if (typeKey != null) {
                    // Camera models without their own group are listed under IPCAM
                    if (!linkedHashMap.containsKey(typeKey) && (typeKey.equals("EyeOpenCam-Outdoor_IPCAM")
                            || typeKey.equals("EyeOpenCam-Indoor_IPCAM") || typeKey.equals("ChowCam-Outdoor_IPCAM")
                            || typeKey.equals("ChowCam-Indoor_IPCAM"))) {
                        typeKey = "IPCAM";
                    }
                    List list2 = (List) linkedHashMap.get(typeKey);
                    if (list2 == null) {
                        DebugLog.logInvalidPrecondition();
                    } else {
                        list2.add(gateDevice);
                    }
                }
            }
            ArrayList arrayList = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                ArrayList arrayList2 = new ArrayList();
                for (GateDevice gateDevice2 : (List<GateDevice>) entry.getValue()) {
                    // Rows start with checked false; the switch state is drawn later from each
                    // device's settings in onBindChildViewHolder.
                    arrayList2.add(new DisplayItemChild(gateDevice2.getUid(), gateDevice2.getDeviceName(), false));
                }
                if (arrayList2.size() > 0) {
                    String str = (String) entry.getKey();
                    int groupIndex = -1;
                    // Maps the bucket key to a group index that then picks the title; every key
                    // put in the map has a case here, so these keys don't reach the default
                    // branch.
                    switch (str) {
                        case "SLIDING_GATE":
                            groupIndex = 0;
                            break;
                        case "LED_LIGHT":
                            groupIndex = 6;
                            break;
                        case "IPCAM":
                            groupIndex = 4;
                            break;
                        case "RELAYS_TRIGGER":
                            groupIndex = 3;
                            break;
                        case "SWING_GATE":
                            groupIndex = 1;
                            break;
                        case "DOOR_BELL":
                            groupIndex = 5;
                            break;
                        case "GARAGE_GATE":
                            groupIndex = 2;
                            break;
                    }
                    String str2 = "";
                    switch (groupIndex) {
                        case 0:
                            str2 = context.getString(2131886829);
                            break;
                        case 1:
                            str2 = context.getString(2131886830);
                            break;
                        case 2:
                            str2 = context.getString(2131886823);
                            break;
                        case 3:
                            str2 = context.getString(2131886821);
                            break;
                        case 4:
                            str2 = context.getString(2131886817);
                            break;
                        case 5:
                            str2 = context.getString(2131886816);
                            break;
                        case 6:
                            // The LED group gets the raw key as its title instead of a string
                            // resource.
                            DebugLog.logTodo("LED support");
                            str2 = "LED_LIGHT";
                            break;
                        default:
                            DebugLog.logInvalidPrecondition();
                            continue;
                    }
                    arrayList.add(new DisplayItemParent(str2, arrayList2));
                }
            }
            return arrayList;
        }

        /**
         * Sets the group title; tapping the arrow flips the holder's expanded flag and toggles the
         * group through the adapter.
         */
        @Override
        public void onBindGroupViewHolder(final ParentViewHolder parentViewHolder, final int i, ExpandableGroup expandableGroup) {
            parentViewHolder.title.setText(expandableGroup.getTitle());
            parentViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    parentViewHolder.expanded = !parentViewHolder.expanded;
                    toggleGroup(expandableGroup);
                }
            });
        }

        /**
         * Fills one device row. It records the row's flat position i under the device uid for
         * notifyDeviceChanged, looks the device up in PKApplication, and draws name, switch,
         * spinner and alert from the device's settings. If the uid has no device, it only logs and
         * leaves the row as it was recycled.
         */
        @Override
        public void onBindChildViewHolder(ChildViewHolder childViewHolder, int i, ExpandableGroup expandableGroup, int i2) {
            DisplayItemChild displayItemChild = ((DisplayItemParent) expandableGroup).getItems().get(i2);
            this.positionById.put(displayItemChild.getDeviceId(), Integer.valueOf(i));
            final GateDevice device = PKApplication.getDevice(displayItemChild.getDeviceId());
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            UserTokenChecker userTokenChecker = new UserTokenChecker(device.getSettings());
            // A device with no stored state yet gets a copy marked valid; the row is filled from it
            // at once.
            if (!userTokenChecker.isValid()) {
                UserTokenChecker.Builder builder = new UserTokenChecker.Builder(device.getSettings());
                builder.setValid(true);
                device.setSettings(builder.build().toSettings());
            }
            // The switch may be on only when notifyEnabled is set and registered equals synced,
            // the same rule as the header switch.
            boolean inSync = userTokenChecker.isRegistered() == userTokenChecker.isSynced();
            childViewHolder.name.setText(displayItemChild.getName());
            // The listener is removed before drawing, so setChecked on a recycled row doesn't fire
            // for this device; it is re-attached afterwards with this row's device and position.
            childViewHolder.switchButton.setOnCheckedChangeListener(null);
            // While an update is running the switch keeps its current state, so a pending toggle
            // isn't flipped back by the redraw.
            if (!userTokenChecker.isUpdating()) {
                SwitchButton switchButton = childViewHolder.switchButton;
                ViewUtil.setChecked((Checkable) switchButton, this.notifyEnabled && inSync);
            }
            childViewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Adapter.onChildSwitchChanged(device, Adapter.this, i, compoundButton, isChecked);
                }
            });
            ViewUtil.setVisibility(childViewHolder.progressBar, userTokenChecker.isUpdating() ? 0 : 8);
            ViewUtil.setVisibility(childViewHolder.alertIcon, (userTokenChecker.isUpdating() || userTokenChecker.isSynced()) ? 8 : 0);
        }

        /**
         * Handles a user toggle of one device row and does nothing while that device's update
         * runs. Otherwise it subscribes or unsubscribes the device, then rebinds position i so
         * spinner and alert follow the new settings.
         */
        public static void onChildSwitchChanged(GateDevice gateDevice, Adapter adapter, int i, CompoundButton compoundButton, boolean isChecked) {
            if (new UserTokenChecker(gateDevice.getSettings()).isUpdating()) {
                return;
            }
            if (isChecked) {
                LocalSyncHelper.subscribe(gateDevice);
            } else {
                LocalSyncHelper.unsubscribe(gateDevice);
            }
            adapter.notifyItemChanged(i);
        }

        /**
         * Rebinds one row by device uid; uids not yet bound, or mapped to null, are ignored.
         */
        public void notifyDeviceChanged(String str) {
            if (!this.positionById.containsKey(str)) {
                return;
            }
            Integer num = this.positionById.get(str);
            if (num == null) {
                return;
            }
            notifyItemChanged(num.intValue());
        }

        public static class DisplayItemParent extends ExpandableGroup<DisplayItemChild> {
            public DisplayItemParent(String str, List<DisplayItemChild> list) {
                super(str, list);
            }
        }

        /**
         * Holds the views of one device row, found by id in the child layout.
         */
        public static class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
            public ImageView alertIcon;
            public TextView name;
            public ProgressBar progressBar;
            public SwitchButton switchButton;

            public ChildViewHolder(View view) {
                super(view);
                this.name = (TextView) view.findViewById(2131362870);
                this.switchButton = (SwitchButton) view.findViewById(2131362754);
                this.alertIcon = (ImageView) view.findViewById(2131362275);
                this.progressBar = (ProgressBar) view.findViewById(2131362601);
            }
        }

        /**
         * Group header holder; expanded starts true and is flipped on arrow taps, and expand and
         * collapse rotate the arrow.
         */
        public static class ParentViewHolder extends GroupViewHolder {
            public ImageView arrow;
            public TextView title;
            public boolean expanded = true;

            public ParentViewHolder(View view) {
                super(view);
                this.title = (TextView) view.findViewById(2131362980);
                this.arrow = (ImageView) view.findViewById(2131362278);
            }

            @Override
            public void expand() {
                animateArrowExpand();
            }

            @Override
            public void collapse() {
                animateArrowCollapse();
            }

            /**
             * Rotates from 180 to 360 degrees about the view's centre (type 1 is relative-to-self,
             * pivot 0.5) over 350 ms; fillAfter keeps the final angle after the animation ends.
             */
            public final void animateArrowExpand() {
                RotateAnimation rotateAnimation = new RotateAnimation(180.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                rotateAnimation.setDuration(350L);
                rotateAnimation.setFillAfter(true);
                this.arrow.setAnimation(rotateAnimation);
            }

            /**
             * The reverse turn, from 360 back to 180 degrees, with the same pivot and timing.
             */
            public final void animateArrowCollapse() {
                RotateAnimation rotateAnimation = new RotateAnimation(360.0f, 180.0f, 1, 0.5f, 1, 0.5f);
                rotateAnimation.setDuration(350L);
                rotateAnimation.setFillAfter(true);
                this.arrow.setAnimation(rotateAnimation);
            }
        }

        /**
         * Parcelable row item holding a device uid, a display name and a checked flag.
         */
        public static class DisplayItemChild implements Parcelable {
            public static final Parcelable.Creator<DisplayItemChild> CREATOR = new Parcelable.Creator<DisplayItemChild>() {
                @Override
                public DisplayItemChild createFromParcel(Parcel parcel) {
                    return new DisplayItemChild(parcel);
                }

                @Override
                public DisplayItemChild[] newArray(int i) {
                    return new DisplayItemChild[i];
                }
            };
            public boolean checked;
            public String deviceId;
            public String name;

            @Override
            public int describeContents() {
                return 0;
            }

            public String getDeviceId() {
                return this.deviceId;
            }

            public String getName() {
                return this.name;
            }

            public DisplayItemChild(String str, String str2, boolean z) {
                this.deviceId = str;
                this.name = str2;
                this.checked = z;
            }

            /**
             * Reads in the order writeToParcel writes: the name first, then the checked byte,
             * where non-zero means true.
             */
            public DisplayItemChild(Parcel parcel) {
                this.name = parcel.readString();
                this.checked = parcel.readByte() != 0;
                this.deviceId = null;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.name);
                parcel.writeByte((byte) (this.checked ? 1 : 0));
            }
        }
    }
}
