/*
 * Drives a swipeable, drag-reorderable RecyclerView of gate devices, where a relay in triple-door
 * mode can contribute one row per valid door. The constructor and setDevices both run
 * buildDisplayItems, then saveOrder to apply and persist the stored order, then submit
 * displayItems to an AsyncListDiffer. The differ's current list feeds getItemCount and
 * onBindViewHolder. Binding splits into bindButtons for the door controls and bindTitle for text,
 * spinner and icon from the connection state. User actions leave the adapter as EventBus events,
 * and removeDevice unlinks camera references before deleting a device.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;
import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The source devices; getDeviceCount reads this, while the rows themselves are built from it
     * into displayItems.
     */
    public List<Device> devices;
    /**
     * Rows in display order: replaced wholesale by buildDisplayItems, reordered in place by
     * onItemMove, and indexed by notifyChangedByUid and removeDevice. Those indices match the
     * bound rows only once the differ has applied the list last submitted.
     */
    public List<DeviceItem> displayItems = new ArrayList<>();
    /**
     * Read on every bind; when false, onBindViewHolder also resets each row's swipe state.
     */
    public boolean swipeEnabled = true;
    /**
     * Null until onCreateViewHolder runs; bindButtons and bindTitle use it to load drawables and
     * default names.
     */
    public Context context;

    public DeviceListAdapter(List<Device> devices) {
        this.devices = devices;
        // The differ must exist before submitList below; diffCallback is already set because field
        // initializers run before the constructor body.
        differ = new AsyncListDiffer<>(this, diffCallback);
        buildDisplayItems(this.devices);

        // Reorders displayItems by the stored order and writes the merged order back before the
        // first submit.
        saveOrder(DeviceConfigStore.getInstance().getSavedDeviceList());
        differ.submitList(displayItems);
    }

    /**
     * Owns the list that getItemCount and onBindViewHolder read; its contents change through
     * submitList.
     */
    public AsyncListDiffer<DeviceItem> differ;

    /**
     * areItemsTheSame treats two rows as the same entry when uid and door index both match;
     * areContentsTheSame returns false for every pair.
     */
    public DiffUtil.ItemCallback<DeviceItem> diffCallback = new DiffUtil.ItemCallback<DeviceItem>() {
        @Override
        public boolean areItemsTheSame(DeviceItem oldItem, DeviceItem newItem) {
            // 這裡我們只需要比對 uid 和 doorIndex 判斷是否相同即可
            return TextUtils.equals(oldItem.getUid(), newItem.getUid()) && oldItem.getDoorIndex() == newItem.getDoorIndex();
        }

        @Override
        public boolean areContentsTheSame(DeviceItem oldItem, DeviceItem newItem) {
            // Because contents never compare equal, every row kept across a submitList is
            // dispatched as changed and rebound, so its buttons and connection state are redrawn.
            return false;
        }
    };

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Drag callback that swaps the two rows, animates the move and persists the new order at once.
     * Dragging row 0 onto row 1 of [A,B,C] gives [B,A,C], which is saved. It returns true in every
     * case, including an empty list where nothing changes.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (displayItems.size() <= 0) {
            return true;
        }
        // 設備重新排序
        Collections.swap(displayItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        DeviceConfigStore.getInstance().saveDeviceList(new ArrayList<>(displayItems));
        return true;
    }


    /**
     * Rebuilds dictItems in place: for each order entry, the first remaining item with the same
     * uid and door index is moved across, then unmatched items follow in their previous order.
     * Example: items [A,B,C] with order [C,X,A] become [C,A,B], with X skipped; a repeated order
     * entry finds nothing the second time. A null or empty orderList leaves dictItems untouched.
     * The returned list is dictItems itself.
     */
    public static List<DeviceItem> reorderItems(List<DeviceItem> dictItems, List<DeviceOrderItem> orderList) {
        if (orderList != null && orderList.size() > 0) {
            // Working copy to search and shrink, since dictItems is cleared and refilled below.
            List<DeviceItem> tmpList = new ArrayList<>(dictItems);
            dictItems.clear();
            for (DeviceOrderItem orderItem : orderList) {
                for (int i = 0; i < tmpList.size(); i++) {
                    DeviceItem item = tmpList.get(i);
                    if (orderItem.getUid().equals(item.getUid()) && orderItem.getDoorIndex() == item.getDoorIndex()) {
                        dictItems.add(item);
                        // Removing the match keeps a later order entry from claiming the same item
                        // again.
                        tmpList.remove(i);
                        break;
                    }
                }
            }
            dictItems.addAll(tmpList);
        }
        return dictItems;
    }

    /**
     * Applies orderList to displayItems and saves the result, so afterwards the stored order lists
     * exactly the current rows: new rows land at the end and stored entries with no row drop out.
     * With no rows it neither reorders nor saves, leaving the stored order intact.
     */
    public final void saveOrder(List<DeviceOrderItem> orderList) {
        if (displayItems.size() <= 0) {
            return;
        }
        displayItems = reorderItems(displayItems, orderList);
        DeviceConfigStore.getInstance().saveDeviceList(new ArrayList<>(displayItems));
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the bind methods need a Context and read it from this field.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131558641, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Reads from the differ's list, the same source getItemCount uses, so position is always
        // in range for it.
        final DeviceItem item = differ.getCurrentList().get(position);

        // The position is passed on because bindButtons shows door controls only for the row at
        // position 0.
        bindButtons(item, holder, position);

        bindTitle(item, holder);

        // Cleared before the swipe state is changed below so that no listener from this view's
        // previous row stays attached.
        holder.swipeLayout.setOnSwipeListener(null);

        holder.swipeLayout.setSwipeEnabled(swipeEnabled);
        if (!swipeEnabled) {
            holder.swipeLayout.reset();
        }
        // A row not marked expanded is reset on every bind, so a recycled view does not carry over
        // the previous row's swipe position.
        if (!DeviceItem.isExpanded(item)) {
            holder.swipeLayout.reset();
        }

        // Posted as sticky, so a subscriber that registers after the post still receives the uid
        // and door index.
        holder.content.setOnClickListener(view -> {
            // bus event
            EventBus.getDefault().postSticky(new NavigateToPageEvent(item.getDevice().getUid(), item.getDoorIndex()));
        });

        holder.deleteButton.setOnClickListener(view -> {
            holder.swipeLayout.reset();
            // Uses getAdapterPosition at click time rather than the bind-time position, which can
            // be stale after moves. It may be NO_POSITION (-1), which removeDevice rejects.
            EventBus.getDefault().post(new DeviceClickEvent(item.getDevice(), holder.getAdapterPosition()));
        });

    }

    /**
     * Configures the open, stop, close and settings buttons for one row. Every row except position
     * 0, and any row without an event handler, gets all controls hidden and the placeholder shown.
     * Models in the offSupport exclusion list keep the three buttons' space but make them
     * invisible. Otherwise the handler decides each button's visibility for this door. Each click
     * posts a NetworkStatusEvent carrying a PendingUnlock for this uid and door with an action
     * number: open 1, stop 2, close 3, settings 8.
     */
    public final void bindButtons(DeviceItem item, DeviceViewHolder holder, int position) {
        GateDevice gate = item.getDevice();
        EventHandler eventHandler = gate.getOrCreateProduct();
        final int doorButtonIndex = item.getDoorIndex();

        // False only for the six listed model strings; those rows get no usable buttons below.
        boolean offSupport = !gate.getModel().equals("IPCam")
                && !gate.getModel().equals("ICO1")
                && !gate.getModel().equals("ICO3")
                && !gate.getModel().equals("ICI1")
                && !gate.getModel().equals("SC1")
                && !gate.getModel().equals("HC1");

        // The early exit also covers a null handler, which the visibility calls further down would
        // otherwise dereference.
        if (position != 0 || eventHandler == null) {
            ViewUtil.setVisibility(holder.openButton, View.GONE);
            holder.openButton.setOnClickListener(null);

            ViewUtil.setVisibility(holder.stopButton, View.GONE);
            holder.stopButton.setOnClickListener(null);

            ViewUtil.setVisibility(holder.closeButton, View.GONE);
            holder.closeButton.setOnClickListener(null);

            ViewUtil.setVisibility(holder.settingsButton, View.GONE);
            holder.settingsButton.setOnClickListener(null);

            ViewUtil.setVisibility(holder.controlsContainer, View.GONE);

            holder.statusIcon.setVisibility(View.GONE);

            ViewUtil.setVisibility(holder.placeholderView, View.VISIBLE);

            return;
        }

        holder.statusIcon.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the three buttons' layout space while hiding them; the container and
        // settings button are removed entirely.
        if (!offSupport) {
            ViewUtil.setVisibility(holder.openButton,  View.INVISIBLE);
            ViewUtil.setVisibility(holder.stopButton,  View.INVISIBLE);
            ViewUtil.setVisibility(holder.closeButton,  View.INVISIBLE);
            ViewUtil.setVisibility(holder.settingsButton,  View.GONE);
            ViewUtil.setVisibility(holder.controlsContainer,  View.GONE);
            return;
        }

        // Default backgrounds. Controller devices and relays in triple-door mode override them,
        // and triple-door mode uses one drawable for all three buttons.
        int bgClose = 2131231425, bgStop = 2131231427, bgOpen = 2131231424;
        if (eventHandler instanceof ControlDevice) {
            bgClose = 2131231428;
            bgStop = 2131231429;
            bgOpen = 2131231430;
        } else if (eventHandler instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode mode = ((RelaysTrigger) eventHandler).getDoorControlMode();
            if (mode != null) {
                if (mode instanceof RelayTriggerDevice.TripleDoorControlMode) {
                    bgClose = 2131231426;
                    bgStop = 2131231426;
                    bgOpen = 2131231426;
                }
            }
        }
        // The handler decides per door index, and its return value is used directly as a View
        // visibility constant.
        int opensButtonVisibility = eventHandler.openBtnVisible(doorButtonIndex);
        ViewUtil.setVisibility(holder.openButton,  opensButtonVisibility);
        holder.openButton.setBackground(ContextCompat.getDrawable(context, bgClose));
        holder.openButton.setOnClickListener(view -> {
            PendingUnlock request = new PendingUnlock(new PendingUnlock.Target(item.getDevice().getUid(), item.getDoorIndex()), 1);
            EventBus.getDefault().post(new NetworkStatusEvent(request));
            PKApplication.debounceClick(holder.openButton, 300);
        });
        int stopButtonVisibility = eventHandler.stopBtnVisible(doorButtonIndex);
        ViewUtil.setVisibility(holder.stopButton, stopButtonVisibility);
        holder.stopButton.setBackground(ContextCompat.getDrawable(context, bgStop));
        holder.stopButton.setOnClickListener(view -> {
            PendingUnlock request = new PendingUnlock(new PendingUnlock.Target(item.getDevice().getUid(), item.getDoorIndex()), 2);
            EventBus.getDefault().post(new NetworkStatusEvent(request));
            PKApplication.debounceClick(holder.stopButton, 300);
        });
        int closesButtonVisibility = eventHandler.closeBtnVisible(doorButtonIndex);
        ViewUtil.setVisibility(holder.closeButton,  closesButtonVisibility);
        holder.closeButton.setBackground(ContextCompat.getDrawable(context, bgOpen));
        holder.closeButton.setOnClickListener(view -> {
            PendingUnlock request = new PendingUnlock(new PendingUnlock.Target(item.getDevice().getUid(), item.getDoorIndex()), 3);
            EventBus.getDefault().post(new NetworkStatusEvent(request));
            PKApplication.debounceClick(holder.closeButton, 300);
        });

        // The settings button is only touched when the online-alarm flag is on and the device uses
        // a DoorBellConnection. It is visible once the doorbell is set up, and INVISIBLE before
        // that.
        if (FeatureFlags2.isOnlineAlarmEnabled() && gate.getConnection() instanceof DoorBellConnection) {
            boolean shouldShow = gate.isDoorBellSetup();
            ViewUtil.setVisibility(holder.settingsButton,  shouldShow ? View.VISIBLE : View.INVISIBLE);

            holder.settingsButton.setOnClickListener(view -> {
                EventBus.getDefault().post(new NetworkStatusEvent(new PendingUnlock(new PendingUnlock.Target(item.getDevice().getUid(), item.getDoorIndex()), 8)));
                PKApplication.debounceClick(holder.settingsButton, 300);
            });

        }

        // The container is made VISIBLE here before the button check below. INVISIBLE and GONE
        // buttons both count as not shown.
        ViewUtil.setVisibility(holder.controlsContainer,  View.VISIBLE);
        // Set to GONE first so that a placeholder shown for a previous row does not linger.
        ViewUtil.setVisibility(holder.placeholderView,  View.GONE);
        // 如果三個按鈕都沒有顯示，就顯示預留空間
        if (holder.openButton.getVisibility() != View.VISIBLE && holder.stopButton.getVisibility() != View.VISIBLE && holder.closeButton.getVisibility() != View.VISIBLE) {
            // Example: if the handler returns GONE for open, INVISIBLE for stop and GONE for
            // close, the container stays visible and the placeholder is shown as well.
            ViewUtil.setVisibility(holder.placeholderView,  View.VISIBLE);
        }
    }

    /**
     * Sets the title, subtitle, spinner and icon. Relay rows show the device name above the door
     * name; other rows have a null title, so the product's default name appears above the device
     * name. The checks run in order and the first match returns. Permission 0, a doorbell
     * connection with the online-alarm flag off, and a connection still being set up each show the
     * secondary icon; only the third also shows the spinner.
     */
    public final void bindTitle(DeviceItem item, DeviceViewHolder holder) {
        holder.titleView.setText(item.getTitle() != null ? item.getTitle() : item.getDevice().getOrCreateProduct().getDefaultName(context));
        holder.subtitleView.setText(item.getSubtitle() != null ? item.getSubtitle() : "");

        // Permission 0 skips all connection checks: no spinner and the secondary icon.
        int deviceType = item.getDevice().getPermission();
        if (deviceType == 0) {
            ViewUtil.setVisibility(holder.progressBar,  View.GONE);
            bindSecondaryIcon(item, holder);
            return;
        }

        DeviceChannel channel = item.getDevice().getConnection();

        if (!FeatureFlags2.isOnlineAlarmEnabled() &&
            channel instanceof DoorBellConnection) {
            ViewUtil.setVisibility(holder.progressBar,  View.GONE);
            bindSecondaryIcon(item, holder);
            return;
        }

        // && binds tighter than ||, so connectivity only gates the isConnecting test, and a null
        // channel short-circuits before any status call. Status 1000 or 1001, or a connecting
        // channel while the network is up, shows the spinner with the secondary icon.
        if (channel == null ||
            channel.getConnectionStatus() == 1000 || channel.getConnectionStatus() == 1001 ||
            PKApplication.getConnectivity().isConnected() &&
            channel.isConnecting()) {
            ViewUtil.setVisibility(holder.progressBar,  View.VISIBLE);
            bindSecondaryIcon(item, holder);
            return;
        }

        // Reached only with a non-null channel. The spinner still shows if the channel is
        // connecting while the network is down, has status 1002 but is not online, or cannot
        // reconnect.
        boolean connectFail = channel.isConnecting() ||
                (channel.getConnectionStatus() == 1002 && !channel.isOnline()) ||
                !channel.isReconnectable() ||
                channel.getConnectionStatus() == 1001;
        ViewUtil.setVisibility(holder.progressBar,  connectFail ? View.VISIBLE : View.GONE);

        // Status 999, 1002, 1003, 1005 or 1007 selects the primary icon, and any other status the
        // secondary. Example: status 1002 with the channel online, reconnectable and not
        // connecting gives no spinner and the primary icon.
        if (channel.getConnectionStatus() == 999 ||
                channel.getConnectionStatus() == 1002 ||
                channel.getConnectionStatus() == 1003 ||
                channel.getConnectionStatus() == 1005 ||
                channel.getConnectionStatus() == 1007
        ) {
            bindPrimaryIcon(item, holder);
        } else {
            bindSecondaryIcon(item, holder);
        }
    }

    public final void bindPrimaryIcon(DeviceItem item, DeviceViewHolder holder) {
        holder.icon.setImageResource(item.getIconSet().getPrimaryIcon());
    }

    public final void bindSecondaryIcon(DeviceItem item, DeviceViewHolder holder) {
        holder.icon.setImageResource(item.getIconSet().getSecondaryIcon());
    }

    @Override
    public int getItemCount() {
        // Counts the differ's list, which can lag behind displayItems while an asynchronous diff
        // is pending.
        return differ.getCurrentList().size();
    }

    /** The devices behind the rows (a relay's doors may each have a row of their own). */
    public int getDeviceCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Notifies every row whose getUid() equals uid, so several rows of one device may be
     * refreshed. Indices are taken from displayItems.
     */
    public void notifyChangedByUid(String uid) {
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).getUid().equals(uid)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Runs the constructor's steps in the same order: build fresh rows, apply and persist the
     * stored order, then submit. Submitting a new list object makes the differ compute moves and
     * changes in the background.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        buildDisplayItems(devices);

        saveOrder(DeviceConfigStore.getInstance().getSavedDeviceList());

        differ.submitList(displayItems);
    }

    /**
     * Looks up every row subview once per inflated view, so binding never searches the view tree.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;
        public ConstraintLayout content;
        public ImageView icon;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView deleteButton;
        public View controlsContainer;
        public View placeholderView;
        public ImageView openButton;
        public ImageView stopButton;
        public ImageView closeButton;
        public ImageView settingsButton;
        public ImageView statusIcon;
        public ProgressBar progressBar;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            content = itemView.findViewById(R.id.content);
            icon = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.titleView);
            subtitleView = itemView.findViewById(R.id.subtitleView);
            controlsContainer = itemView.findViewById(R.id.controlsContainer);
            placeholderView = itemView.findViewById(R.id.placeholderView);
            openButton = itemView.findViewById(R.id.openButton);
            stopButton = itemView.findViewById(R.id.stopButton);
            closeButton = itemView.findViewById(R.id.closeButton);
            settingsButton = itemView.findViewById(R.id.settings_button);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            progressBar = itemView.findViewById(R.id.progressBar);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }

    /**
     * Replaces displayItems with a fresh list rather than clearing it, which leaves the list held
     * by the differ untouched. Non-gate entries are logged and skipped, as are devices
     * PKApplication.findDevice cannot resolve. A relay in triple-door mode adds one row per valid
     * door setting, so settings 1 and 3 being valid give rows for doors 1 and 3. Single-door mode
     * adds door 1 only if its setting is valid, no mode adds door 1, and any other mode adds
     * nothing. Each non-relay device adds one row for door 1.
     */
    public final void buildDisplayItems(List<Device> devices) {
        displayItems = new ArrayList<>();

        for (int i = 0; i < devices.size(); i++) {
            if (!(devices.get(i) instanceof GateDevice)) {
                DebugLog.logInvalidPrecondition();
                continue;
            }
            GateDevice gateDevice = (GateDevice) devices.get(i);
            // 找不到裝置 -> 不加到列表中
            if (PKApplication.findDevice(gateDevice.getUid()) == null) {
                continue;
            }
            if (gateDevice.getOrCreateProduct() instanceof RelaysTrigger) {
                RelayTriggerDevice.DoorControlMode doorControlMode = ((RelaysTrigger) gateDevice.getOrCreateProduct()).getDoorControlMode();
                if (doorControlMode instanceof RelayTriggerDevice.TripleDoorControlMode) {
                    RelayTriggerDevice.TripleDoorControlMode settings = (RelayTriggerDevice.TripleDoorControlMode) doorControlMode;
                    if (RelayTriggerDevice.DoorControlMode.isSettingValid(settings.getDoorSetting1())) {
                        displayItems.add(DeviceItem.create(gateDevice, 1));
                    }
                    if (RelayTriggerDevice.DoorControlMode.isSettingValid(settings.getDoorSetting2())) {
                        displayItems.add(DeviceItem.create(gateDevice, 2));
                    }
                    if (RelayTriggerDevice.DoorControlMode.isSettingValid(settings.getDoorSetting3())) {
                        displayItems.add(DeviceItem.create(gateDevice, 3));
                    }
                } else if (doorControlMode instanceof RelayTriggerDevice.SingleDoorControlMode) {
                    RelayTriggerDevice.SingleDoorControlMode singleDoorControlMode = (RelayTriggerDevice.SingleDoorControlMode) (doorControlMode);
                    if (RelayTriggerDevice.DoorControlMode.isSettingValid(singleDoorControlMode.getDoorSetting())) {
                        displayItems.add(DeviceItem.createDefault(gateDevice));
                    }
                } else if (doorControlMode == null) {
                    displayItems.add(DeviceItem.createDefault(gateDevice));
                }
            } else {
                displayItems.add(DeviceItem.createDefault(gateDevice));
            }
        }
    }

    /**
     * Only disabling forces a full rebind, which resets every row's swipe state; enabling takes
     * effect as rows are next bound.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!swipeEnabled) {
            notifyDataSetChanged();
        }
    }

    /*
     * Model
     */
    public static class DeviceItem extends DeviceDisplayItem {

        /**
         * Starts false; onBindViewHolder resets the swipe state of any row where it is false.
         */
        public boolean expanded;

        /**
         * The title and subtitle are computed once here, so a rename shows only after setDevices
         * rebuilds the rows.
         */
        public DeviceItem(GateDevice device, String uid, int doorIndex) {
            super(device.getUid(), device, uid, doorIndex);
            this.title = buildTitle(device);
            this.subtitle = buildSubtitle(device, doorIndex);
            findLinkedStatus(device, device.getIpCamUid(doorIndex));
            findLinkedStatus(device, device.getBindLedLightUid(doorIndex));
            expanded = false;
        }

        /**
         * Returns null when DeviceDisplayItem.getItemUid gives no uid for this door.
         */
        public static DeviceItem create(GateDevice device, int doorIndex) {
            String uid = DeviceDisplayItem.getItemUid(device, doorIndex);
            if (uid == null) {
                return null;
            }
            return new DeviceItem(device, uid, doorIndex);
        }

        public static boolean isExpanded(DeviceItem displayItem) {
            return displayItem.expanded;
        }

        /**
         * Door 1 is the door used for single rows.
         */
        public static DeviceItem createDefault(GateDevice device) {
            return create(device, 1);
        }

        /**
         * Returns the connection of the device linked at itemUid only when that uid is non-empty,
         * the device is found and its connection object is not the gate's own; otherwise it
         * returns null.
         */
        public final DeviceChannel findLinkedStatus(GateDevice gate, String itemUid) {
            DeviceChannel baseStatus = gate.getConnection();
            if (itemUid != null && !itemUid.equals("")) {
                Device linkedDevice = PKApplication.findDevice(itemUid);
                if (linkedDevice != null && baseStatus != linkedDevice.getConnection()) {
                    return linkedDevice.getConnection();
                }
            }
            return null;
        }

        public String title;
        public String subtitle;

        /**
         * A relay without a door mode gives null, which bindTitle shows as an empty subtitle. Any
         * other relay gives the door's name, and each non-relay gives its device name.
         */
        public final String buildSubtitle(GateDevice gateDevice, int doorIndex) {
            if (gateDevice.getOrCreateProduct() instanceof  RelaysTrigger) {
                RelayTriggerDevice.DoorControlMode doorControlMode = ((RelaysTrigger) gateDevice.getOrCreateProduct()).getDoorControlMode();
                if (doorControlMode == null) {
                    return null;
                }
                return doorControlMode.getDoorName(doorIndex);
            } else {
                return gateDevice.getDeviceName();
            }
        }

        /**
         * Only a relay with a door mode gets its device name as title. Every other case returns
         * null, and bindTitle then falls back to the product's default name.
         */
        public final String buildTitle(GateDevice gateDevice) {
            if (gateDevice.getOrCreateProduct() instanceof RelaysTrigger) {
                RelayTriggerDevice.DoorControlMode doorControlMode = ((RelaysTrigger) gateDevice.getOrCreateProduct()).getDoorControlMode();
                if (doorControlMode == null) {
                    return null;
                }
                return gateDevice.getDeviceName();
            } else {
                return null;
            }
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Posted by a row's delete button; position is the adapter position at click time and may be
     * -1.
     */
    public static class DeviceClickEvent {

        public GateDevice device;
        public int position;

        public DeviceClickEvent(GateDevice device, int position) {
            this.device = device;
            this.position = position;
        }

        public GateDevice getDevice() {
            return device;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Deletes the device at position after unlinking it as a camera from other devices' doors.
     * Example: removing camera C while gate G has C as its door 1 camera clears that link and
     * saves G, then deletes C. Rows of the removed device itself are skipped. Out-of-range
     * positions, including -1, are logged and return false. The row is not removed from
     * displayItems here.
     */
    public boolean removeDevice(int position) {
        if (position < 0 || position >= displayItems.size()) {
            DebugLog.logError(String.format("Invalid pos, mDeviceDisplayItemList.size = %s, pos = %s", displayItems.size(), position));
            return false;
        }
        GateDevice tmp = displayItems.get(position).getDevice();
        for (DeviceItem devItem : displayItems) {
            GateDevice gateDevice = devItem.getDevice();
            if (tmp.getUid().equals(gateDevice.getUid())) {
                continue;
            }
            if (!tmp.getUid().equals(gateDevice.getIpCamUid(devItem.getDoorIndex()))) {
                continue;
            }
            // 清空其他裝置的相機綁定設定
            gateDevice.setIpCamUid(null, devItem.getDoorIndex());
            PKApplication.getInstance().saveDevice(gateDevice);
        }
        PKApplication.deleteDevice(tmp);
        return true;
    }
}
