/*
 * Shows the accessories that can be linked to one gate device and turns taps and long presses on
 * that list into bind and unbind changes. onViewCreated resolves the gate from its uid argument.
 * setupDeviceList then keeps registered devices whose getBindableCategory matches the gate's
 * getBindMode mask, sorts them and hands them to BindAccessoryAdapter. Adapter rows post
 * BindRequestEvent or ItemClickEvent on EventBus, and the MAIN-thread subscribers registered
 * between onStart and onStop apply the change to the gate. They save it, then leave the screen
 * after a bind or rebuild the list after an unbind. DeviceEvents for the same uid refresh the rows
 * or close the sensor-learning countdown.
 */
package tw.welvavo.deviceinfo;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;

import unnamed.ApiResponseHelper;
import unnamed.BaseBindItem;
import unnamed.BaseDialog;
import tw.welvavo.dialog.DialogCountDown;
import unnamed.DebugLog;
import unnamed.DeviceEvent;
import unnamed.DeviceEvents;
import unnamed.DeviceIdleEvent;
import unnamed.DeviceRefreshEvent;
import unnamed.DeviceRegistrar;
import unnamed.DeviceRequestHelper;
import unnamed.DeviceStatusEvent;
import unnamed.DeviceUpdateEvent;
import unnamed.Device;
import unnamed.DoorBellConnection;
import unnamed.FeatureFlags2;
import unnamed.GateDevice;
import unnamed.IconResources;
import unnamed.IpCamConnection;
import unnamed.LifecycleListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ProductRef;
import unnamed.RelayTriggerDevice;
import unnamed.SnackbarFragment;

public class FragmentBindAccessories extends SnackbarFragment {
    /**
     * Gate uid read from the "Uid" argument in onViewCreated, which runs before onStart registers
     * the subscribers; every handler compares incoming event uids against it.
     */
    public String uid = null;
    /**
     * Slot index read from the "Product Index" argument, defaulting to 1; it selects which ip cam,
     * LED light and door setting of the gate are read and written.
     */
    public int productIndex = 1;
    public GateDevice device = null; // 參考裝置指標，由uid對映

    /**
     * Each dialog is kept so its show method can skip opening a second copy while one is still
     * visible.
     */
    public BaseDialog unbindDialog;
    public BaseDialog sensorLearnDialog;
    public DialogCountDown countDownDialog;
    public BaseDialog replaceDialog;

    /**
     * Filtered, sorted candidates from setupDeviceList; every refresh passes this same list back
     * to bindAdapter.setItems, so rows are rebuilt from it rather than reloaded.
     */
    public List<GateDevice> deviceList;
    public BindAccessoryAdapter bindAdapter; // 適用於當請求後自動刷新
    public Unbinder unbinder;

    /**
     * Case-insensitive uid order, e.g. "cam10" sorts before "Cam2" because '1' < '2' at the fourth
     * character, and "aB" and "Ab" compare equal.
     */
    public Comparator<GateDevice> deviceComparator = (left, right)
            -> String.CASE_INSENSITIVE_ORDER.compare(left.getUid(), right.getUid());

    @BindView(R.id.rvBindDevice)
    public RecyclerView rvBindDevice;

    /**
     * The keys "Uid" and "Product Index" must match the ones onViewCreated reads back.
     */
    public static FragmentBindAccessories newInstance(String uid, int productIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);
        bundle.putInt("Product Index", productIndex);

        FragmentBindAccessories fragment = new FragmentBindAccessories();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only takes effect because onViewCreated calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_setup, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_bind_accessories, container, false);
        // ButterKnife assigns rvBindDevice here; the returned Unbinder is kept so onDestroyView
        // can clear that reference.
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Unbinder throws IllegalStateException if unbind runs twice, so it is called once per
        // created view.
        unbinder.unbind();
    }

    /**
     * Applies a bind or unbind posted by a DeviceBindItem row to the slot matching the candidate's
     * category. A bind on an empty slot writes the target, and a bind on a slot held by another
     * uid asks to replace it. An unbind clears the slot only when the target is the one bound
     * there. Then it saves and either leaves or refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BindAccessoryAdapter.BindRequestEvent event) {
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // EventBus delivers to every registered subscriber, so requests built for another gate's
        // list are dropped here.
        if (!uid.equals(event.getOwnerUid())) {
            // 不是自己的請求事件
            return;
        }
        final String targetUid = event.getDeviceUid();
        final int clickType = event.getAction();

        // Unknown models and a missing device give 0, which lands in the default branch below.
        int bindType = BindAccessoryAdapter.getBindableCategory(PKApplication.getDevice(targetUid));

        switch(bindType) {
            case BindAccessoryAdapter.BIND_LED_LIGHT: {
                String bindUid = device.getBindLedLightUid(productIndex);
                // bound is true only when the slot holds exactly targetUid; with slot "A" and
                // target "B" it is false, and the non-empty check below opens the replace dialog.
                boolean bound = bindUid != null;
                bound = bound && bindUid.equals(targetUid);
                if (clickType == BindAccessoryAdapter.ACTION_BIND) {
                    if (bound) {
                        // 已經綁定無須操作
                        return;
                    }

                    // An empty string counts as unset and falls through to overwrite the slot
                    // directly.
                    if (bindUid != null && !bindUid.equals("")) {
                        // 有設定，詢問是否要更換
                        showReplaceDialog(event);
                        return;
                    }

                    device.setLedLightUid(targetUid, productIndex);
                } else if (clickType == BindAccessoryAdapter.ACTION_UNBIND) {
                    // 解除綁定
                    if (!bound) {
                        return;
                    }

                    device.setLedLightUid(null, productIndex);
                } else {
                    // Actions other than ACTION_BIND or ACTION_UNBIND are logged and nothing is
                    // saved.
                    DebugLog.logInvalidPrecondition();
                    return;
                }
                break;
            }
            case BindAccessoryAdapter.BIND_IPCAM_IDX1: {
                // Same decision steps as the LED branch, applied to the ip cam slot of this
                // productIndex.
                String bindUid = device.getIpCamUid(productIndex);
                boolean bound = bindUid != null;
                bound = bound && bindUid.equals(targetUid);
                if (clickType == BindAccessoryAdapter.ACTION_BIND) {
                    // 綁定一組新的攝影機
                    if (bound) {
                        // 已經綁定無須操作
                        return;
                    }

                    if (bindUid != null && !bindUid.equals("")) {
                        // 有設定，詢問是否要更換
                        showReplaceDialog(event);
                        return;
                    }

                    device.setIpCamUid(targetUid, productIndex);
                } else if (clickType == BindAccessoryAdapter.ACTION_UNBIND) {
                    // 解除綁定
                    if (!bound) {
                        return;
                    }

                    device.setIpCamUid(null, productIndex);
                } else {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // 處理關閉、開啟或綁定IPCAM連動開關
                boolean visible = FeatureFlags2.isIpCamLinkEnabled(device);
                if (device.getOrCreateProduct() instanceof RelaysTrigger && visible) {
                    RelayTriggerDevice relay = (RelaysTrigger) device.getOrCreateProduct();
                    if (relay.getDoorControlMode() == null) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    // 更新繼電器設定值
                    DeviceRequestHelper.updateDoorSetting(uid, relay.getDoorControlMode(),
                            productIndex, null);
                }
                break;
            }
            default: {
                DebugLog.logInvalidPrecondition();
                return;
            }
        }

        // Reached only after a slot was written; binding closes the screen, and unbinding rebuilds
        // the rows so the status icons follow the new slot value.
        PKApplication.getInstance().saveDevice(device);
        if (clickType == BindAccessoryAdapter.ACTION_BIND) {
            if (getActivity() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            getActivity().onBackPressed();
        } else {
            if (bindAdapter == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            bindAdapter.setItems(deviceList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check prevents EventBus from throwing on a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // For relay products, readSensor is requested on each start for this slot, before the
        // sensor row is drawn.
        if (device != null && device.getOrCreateProduct() instanceof RelaysTrigger) {
            device.readSensor(productIndex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on stop means no handler runs while the fragment is stopped; onStart
        // registers it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Without arguments the fragment cannot identify a gate and backs out.
        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            productIndex = getArguments().getInt("Product Index", 1);

            // The gate must be found before setupDeviceList, which returns early when device is
            // null.
            device = PKApplication.getDevice(uid);
            if (device == null) {
                // Returning here leaves rvBindDevice without an adapter, and every handler that
                // needs bindAdapter logs and stops.
                getActivity().onBackPressed();
                return;
            }

            showDetailTitle(getString(R.string.error_bind_no_support));
            setHasOptionsMenu(true);
            setupDeviceList();
        } else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds the candidate list and a fresh adapter. A candidate is kept when it has a connection
     * and its category shares a bit with the gate's mask. For example, an "OURANOS" gate has mask
     * 0x3, so an "IPCam" candidate with category 0x1 passes (0x1 & 0x3 = 1). An "IPCam" gate has
     * mask 0, so nothing passes.
     */
    public final void setupDeviceList() {
        if (device == null || getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // 先查詢目前裝置的型別
        int model = BindAccessoryAdapter.getBindMode(device);
        // This local list shadows the field and holds the unfiltered load; the field is replaced
        // with a new list below.
        List<GateDevice> deviceList = DeviceRegistrar.loadDevices(1);
        this.deviceList = new ArrayList<>();
        for (GateDevice dev: deviceList) {
            // 略過沒有連線資訊的裝置
            if (dev.getConnection() == null) {
                continue;
            }
            // 若非支援的清單，則去除該項目
            if ((BindAccessoryAdapter.getBindableCategory(dev) & model) == 0) {
                continue;
            }
            this.deviceList.add(dev);
        }

        // 排序清單，由小到大
        Collections.sort(this.deviceList, deviceComparator);

        rvBindDevice.setVisibility(View.VISIBLE);
        // The adapter builds its rows in the constructor, so the list must be complete by this
        // point.
        bindAdapter = new BindAccessoryAdapter(getContext(), uid, productIndex, this.deviceList);

        rvBindDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBindDevice.setAdapter(bindAdapter);
    }

    /**
     * Confirmation shown when a door bell bind is requested from the item click handler; its
     * positive button sets doorBellSetup, saves the gate and leaves the screen, while Cancel
     * changes nothing.
     */
    public final void showUnbindDialog() {
        if (unbindDialog != null && unbindDialog.isVisible()) {
            return; // 已有對話框秀出
        }

        unbindDialog = BaseDialog.newInstance();
        unbindDialog.setTitle(getString(R.string.dialog_unbinding_title));
        unbindDialog.setMessage(getString(R.string.dialog_unbinding_content));
        unbindDialog.setNegativeButton(getString(R.string.Cancel), null);
        unbindDialog.setPositiveButton(getString(R.string.BindingDoorBell), v -> {
            // 變更屬性設定一下
            device.setDoorBellSetup(true);
            PKApplication.getInstance().saveDevice(device);
            if (getActivity() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            getActivity().onBackPressed();
        });

        unbindDialog.show(getChildFragmentManager());
    }

    /**
     * Asks before starting sensor learning; the positive button calls learnSensor for this slot.
     * On failure it logs and leaves this dialog open; on success it swaps this dialog for the
     * countdown.
     */
    public final void showSensorLearnDialog() {
        if (sensorLearnDialog != null && sensorLearnDialog.isVisible()) {
            return; // 已有對話框秀出
        }

        sensorLearnDialog = BaseDialog.newInstance();
        sensorLearnDialog.setTitle(getString(R.string.通知_辨識中_標題));
        sensorLearnDialog.setMessage(getString(R.string.通知_辨識中_內容));
        sensorLearnDialog.setNegativeButton(getString(R.string.Cancel), null);
        sensorLearnDialog.setPositiveButton(getString(R.string.開始學習), v -> {
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (!device.learnSensor(productIndex)) {
                DebugLog.logError("Cannot execute gateSensorLearn");
                return;
            }
            sensorLearnDialog.dismissDialog();
            showCountDownDialog();
        });

        sensorLearnDialog.show(getChildFragmentManager());
    }

    /**
     * Countdown shown while the gate learns a sensor. Each tick asks the gate for
     * readSensorLearnStatus, and the resulting DeviceStatusEvent closes the dialog in
     * onMessageEvent(DeviceEvent). The finish listener reports success only when the countdown
     * finished.
     */
    public final void showCountDownDialog() {
        if (countDownDialog != null && countDownDialog.isVisible()) {
            return; // 已有對話框秀出
        }

        if (getContext() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        countDownDialog = new DialogCountDown(getContext(), R.string.sensor_learning_countdown);
        countDownDialog.setFinishListener(finished -> {
            if (finished) {
                showSnackbar(getString(R.string.通知_連動_成功));
            }
        });
        countDownDialog.setTickListener(second -> {
            // The gate is looked up again on each tick; if it is missing, only that tick is
            // skipped.
            GateDevice gate = PKApplication.getDevice(uid);
            if (gate == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            gate.readSensorLearnStatus();
        });

        countDownDialog.presentDialog(getChildFragmentManager());
    }

    public final void showBindSuccess() {
        showSnackbar(getString(R.string.通知_連動_成功));
    }

    public final void showBindFailure() {
        showSnackbar(getString(R.string.通知_連動_失敗));
    }

    /**
     * Confirms replacing a slot already held by another accessory. The positive button clears the
     * slot for the tapped device's category and re-posts the same event. Example: the slot holds
     * "A" and the user taps "B". After confirming, the slot is null, so the re-posted event writes
     * "B" through the normal bind path.
     */
    public final void showReplaceDialog(BindAccessoryAdapter.BindRequestEvent event) {
        if (replaceDialog != null && replaceDialog.isVisible()) {
            return;
        }

        // This local device shadows the field; it is the accessory named by the slot's ip cam uid
        // and supplies the name in the message, while this.device is the gate.
        GateDevice device = PKApplication.getDevice(this.device.getIpCamUid(productIndex));
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        replaceDialog = BaseDialog.newInstance(); // 創建彈跳視窗
        replaceDialog.setTitle(getString(R.string.dialog_replace_ipcam_title));
        replaceDialog.setMessage(getString(R.string.dialog_replace_ipcam_content, device.getDeviceName()));
        replaceDialog.setNegativeButton(getString(R.string.Cancel), null);
        replaceDialog.setPositiveButton(getString(R.string.BindingDoorBell), v -> {
            // The category is computed again when the button is pressed, from the device currently
            // registered under the event's uid.
            int bindable = BindAccessoryAdapter.getBindableCategory(PKApplication.getDevice(event.getDeviceUid()));
            switch (bindable) {
                case BindAccessoryAdapter.BIND_LED_LIGHT:{
                    this.device.setLedLightUid(null, productIndex);
                    break;
                }
                case BindAccessoryAdapter.BIND_IPCAM_IDX1: {
                    this.device.setIpCamUid(null, productIndex);
                    break;
                }
                default: {
                    DebugLog.logInvalidPrecondition();
                    return;
                }
            }
            // 當成新登錄裝置，重新送出事件
            EventBus.getDefault().post(event);
        });
        replaceDialog.show(getChildFragmentManager());
    }

    /**
     * Handles rows that edit the gate itself, where a tap means bind and a long press means
     * unbind. A request that matches the current state does nothing. Door bell and sensor binds
     * open their dialogs first; every other change is applied directly, saved, and followed by
     * leaving or refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BindAccessoryAdapter.ItemClickEvent event) {
        // 回呼點擊事件
        BindAccessoryAdapter.BindItem target = event.getItem();
        GateDevice gate = target.getDevice();
        int eventType = event.getClickType();

        boolean doBind;
        switch (eventType) {
            case BindAccessoryAdapter.ACTION_BIND:
                doBind = true;
                break;
            case BindAccessoryAdapter.ACTION_UNBIND:
                doBind = false;
                break;
            default:
                DebugLog.logInvalidPrecondition();
                return;
        }

        if (event.getItem() instanceof BindAccessoryAdapter.DoorBellBindItem) {
            // For example, a tap on a door bell row whose doorBellSetup is already true returns
            // without saving.
            if (doBind == gate.isDoorBellSetup()) {
                // 連動相同，無需處理
                return;
            }

            if (doBind) { // 要求連動門鈴
                showUnbindDialog();
                return;
            } else { // 移除門鈴連動
                gate.setDoorBellSetup(false);
            }
        } else if (event.getItem() instanceof BindAccessoryAdapter.GateBindItem) {
            if (doBind == gate.isGateSetup()) {
                // 連動相同，無需處理
                return;
            }
            // The gate-extension flag changes immediately, with no confirmation.
            gate.setGateSetup(doBind);
        } else if (event.getItem() instanceof BindAccessoryAdapter.WirelessSensorBindItem) {
            // 控制感測器
            if (!(gate.getOrCreateProduct() instanceof RelaysTrigger)) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            // A null wireless sensor id in this slot's door setting means no sensor is bound,
            // which the comparison below relies on.
            RelayTriggerDevice.DoorSetting set = ((RelaysTrigger) gate.getOrCreateProduct()).getDoorSetting(productIndex);
            if (set == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (doBind == (set.getWirelessSensorId() != null)) {
                // 連動相同，無需處理
                return;
            }

            if (doBind) {
                showSensorLearnDialog();
                return;
            } else {
                // When deleteSensor fails, the sensor id is kept, but the gate is still saved and
                // the list refreshed below.
                if (!gate.deleteSensor(productIndex)) {
                    DebugLog.logInvalidPrecondition();
                } else {
                    set.setWirelessSensorId(null);
                }
            }

        }

        PKApplication.getInstance().saveDevice(gate);
        // Among the shown item types, a bind reaches here only from the gate row, because door
        // bell and sensor binds return after opening their dialogs.
        if (doBind) {
            if (getActivity() == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            getActivity().onBackPressed();
        } else {
            if (bindAdapter == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            // 重新嘗試顯示項目
            bindAdapter.setItems(deviceList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.RelaysSettingSetRequest request) {
        // Passes relay-setting request results to ApiResponseHelper together with this fragment's
        // context.
        ApiResponseHelper.handleResponse(getContext(), request, null);
    }

    /**
     * Reacts to events for this gate only. Refresh and update events rebuild the rows. Status code
     * 2 closes the countdown, shows the failure snackbar and re-reads the sensor; code 3 closes it
     * and shows success. Idle events and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        if (!event.getUid().equals(uid)) {
            return;
        }

        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (event instanceof DeviceRefreshEvent) {
            if (bindAdapter == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            bindAdapter.setItems(deviceList);
        } else if (event instanceof DeviceIdleEvent) {

        } else if (event instanceof DeviceStatusEvent) {
            switch (((DeviceStatusEvent) event).getReport().getStatus()) {
                case 2: {
                    if (countDownDialog != null) {
                        countDownDialog.dismiss();
                    }
                    showBindFailure();
                    device.readSensor(productIndex);
                    break;
                }
                case 3: {
                    if (countDownDialog != null) {
                        countDownDialog.dismiss();
                    }
                    showBindSuccess();
                    break;
                }
                default: {

                }
            }
        } else if (event instanceof DeviceUpdateEvent) {
            if (bindAdapter == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            bindAdapter.setItems(deviceList);
        }
    }

    /**
     * Adapter with one row per BindableItem: a DeviceBindItem for each candidate, followed by
     * fixed rows that edit the gate itself, depending on its connection and product.
     */
    public static class BindAccessoryAdapter extends RecyclerView.Adapter<BindAccessoryAdapter.ViewHolder> {

        /**
         * Action codes carried by both event types: a tap posts ACTION_BIND and a long press posts
         * ACTION_UNBIND.
         */
        public static final int ACTION_BIND = 1;
        public static final int ACTION_UNBIND = 0;

        /**
         * Bit flags, so getBindMode can combine them and setupDeviceList can test a candidate with
         * a bitwise and.
         */
        public static final int BIND_IPCAM_IDX1 = 0x00000001;
        public static final int BIND_LED_LIGHT = 0x00000002;

        public String uid;
        public Context context;
        public List<BindableItem> items;
        public int productIndex;

        public BindAccessoryAdapter(Context context, String uid, int productIndex,
                                    List<GateDevice> list) {
            this.context = context;
            this.uid = uid;
            this.productIndex = productIndex;
            items = new ArrayList<>();
            rebuildItems(list);
        }

        /**
         * Category of a candidate accessory, i.e. which slot it would fill. In this mapping IPCam,
         * APHCAM and DoorBell give BIND_IPCAM_IDX1, while OURANOS, unknown models and null give 0,
         * which the list filter drops and the bind handler rejects.
         */
        public static int getBindableCategory(GateDevice device) {
            if (device == null) {
                return 0;
            }
            switch (device.getModel()) {
                case "IPCam":
                    return BIND_IPCAM_IDX1;

                case "APHCAM":
                    return BIND_IPCAM_IDX1;

                case "DoorBell":
                    return BIND_IPCAM_IDX1;

                case "OURANOS": // 歐盧諾斯
                    return 0;

                default: {
                    DebugLog.logError("Unsupported device uuid type = " + device.getModel());
                    return 0;
                }
            }
        }

        // 回傳可綁定類別的遮罩
        public static int getBindMode(GateDevice device) {
            // Example: an "OURANOS" gate gives 0x3 and accepts both categories, "APHCAM" and
            // "DoorBell" give 0x2 only, and "IPCam" or null gives 0.
            if (device == null) {
                return 0;
            }

            switch (device.getModel()) {
                case "IPCam":
                    return 0;

                case "APHCAM":
                    return BIND_LED_LIGHT;

                case "DoorBell":
                    return BIND_LED_LIGHT;

                case "OURANOS": // 歐盧諾斯
                    return BIND_IPCAM_IDX1 | BIND_LED_LIGHT;

                default: {
                    DebugLog.logError("Unsupported device uuid type = " + device.getModel());
                    return 0;
                }
            }
        }

        @Override
        public BindAccessoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_device_entry,
                    parent, false);
            return new ViewHolder(layout);
        }

        /**
         * The progress bar is always hidden and the status icon shows isBound. The main icon
         * follows isBindable rather than isBound: inactive when the row cannot be bound, active
         * otherwise. The listeners come from the item, so each row type decides which event a tap
         * posts.
         */
        @Override
        public void onBindViewHolder(BindAccessoryAdapter.ViewHolder holder, int position) {

            BindableItem item = items.get(position);

            ViewHolder.getTitleView(holder).setText(item.getTitle(context));
            ViewHolder.getSubtitleView(holder).setText(item.getSubtitle(context));

            ViewHolder.getStatusIconView(holder).setVisibility(item.isBound() ? View.VISIBLE : View.GONE);
            ViewHolder.getProgressBar(holder).setVisibility(View.GONE);

            if (!item.isBindable()) {
                // 設定狀態外觀
                applyUnboundIcon(holder, item);
            } else {
                // 裝置可綁定，套用外觀
                applyBoundIcon(holder, item);
            }

            holder.itemView.setOnClickListener(item.getClickListener());
            holder.itemView.setOnLongClickListener(item.getLongClickListener());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The whole row set may change on a rebuild, so the RecyclerView is told that all data
         * changed rather than individual positions.
         */
        public void setItems(List<GateDevice> list) {
            rebuildItems(list);
            // 通知RecyclerView刷新
            super.notifyDataSetChanged();
        }

        /**
         * Rows are cleared first, so a missing gate leaves the list empty. Candidates are added in
         * list order, followed by either a door bell row (for a DoorBellConnection) or a
         * gate-extension row (when the product shows the external button). A wireless-sensor row
         * is added last when every condition below holds.
         */
        public final void rebuildItems(List<GateDevice> list) {
            items.clear();
            // 準備待修改的裝置
            GateDevice device = PKApplication.getDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // 可被綁定或已綁定的子裝置清單
            for (GateDevice dev: list) {
                items.add(DeviceBindItem.create(dev, device, productIndex));
            }

            // 添加門鈴裝置項目
            if (device.getConnection() instanceof DoorBellConnection) {
                items.add(new DoorBellBindItem(device, productIndex));
            } else if (device.getOrCreateProduct().extDevBtnVisible() == View.VISIBLE) {
                // 若商品有設定外接裝置隱藏，則不需秀出
                items.add(new GateBindItem(device, productIndex));
            }

            // The instanceof test must stay before the cast in the next clause; && short-circuits,
            // so the cast never runs on other products.
            if (device.getOrCreateProduct().wirelessSensorBtnVisible() == View.VISIBLE &&
                    device.getOrCreateProduct() instanceof RelaysTrigger &&
                    ((RelaysTrigger) device.getOrCreateProduct()).getDoorControlMode() != null &&
                    FeatureFlags2.isWirelessSensorSupported(device) && !device.isShared() &&
                    device.getConnection().getConnectionStatus() == 1002 &&
                    device.getConnection().isOnline()
            ) {
                items.add(new WirelessSensorBindItem(device, productIndex));
            }

            DebugLog.logRaw("完成備件列表UI顯示");
        }

        public final void applyUnboundIcon(ViewHolder holder, BindableItem item) {
            ViewHolder.getIconView(holder).setImageResource(item.getIconResources().getInactiveIcon());
        }

        public final void applyBoundIcon(ViewHolder holder, BindableItem item) {
            ViewHolder.getIconView(holder).setImageResource(item.getIconResources().getActiveIcon());
        }

        /**
         * Contract read by onBindViewHolder: text, bound state, bindability, icon pair and the two
         * listeners.
         */
        public interface BindableItem {
            String getTitle(Context context);

            String getSubtitle(Context context);

            boolean isBound();

            boolean isBindable();

            IconResources.Pair getIconResources();

            View.OnClickListener getClickListener();

            View.OnLongClickListener getLongClickListener();
        }

        /**
         * Base for rows that edit the gate itself. A tap posts ItemClickEvent with ACTION_BIND,
         * and a long press posts ACTION_UNBIND and returns true so the press is consumed.
         */
        public abstract static class BindItem extends BaseBindItem implements BindableItem {

            public BindItem(String uid, GateDevice device, String key, int productIndex) {
                super(uid, device, key, productIndex);
            }

            @Override
            public View.OnClickListener getClickListener() {
                return v -> EventBus.getDefault().post(new ItemClickEvent(this, ACTION_BIND));
            }

            @Override
            public View.OnLongClickListener getLongClickListener() {
                return v -> {
                    EventBus.getDefault().post(new ItemClickEvent(this, ACTION_UNBIND));
                    return true;
                };
            }
        }

        /**
         * Row for one candidate accessory. inUse and linkedToGate are computed once in the
         * constructor, so they change only when rebuildItems creates the rows again.
         */
        public static class DeviceBindItem extends BaseBindItem implements BindableItem {
            // 是否已在其他裝置上使用，由歐盧諾斯聯絡簿中得知
            public boolean inUse = false;
            // 是否已連結到目標裝置，由目標裝置DO中得知
            public boolean linkedToGate = false;
            // 對應到指定裝置UID
            public String ownerUid;

            public DeviceBindItem(GateDevice device,
                                  String key, int productIndex,
                                  GateDevice target,
                                  int targetIndex) {
                super(device.getUid(),
                        device, key, productIndex);

                // 檢查其他裝置IP CAM清單上綁定的項目
                List<GateDevice> list = PKApplication.getDevices();
                int counter = 0;

                if (list != null) {
                    // 是否有存在於其他裝置中聯絡IP CAM清單上
                    for (GateDevice temp : list) {
                        if (temp == null) {
                            DebugLog.logInvalidPrecondition();
                            continue;
                        }
                        String uid = temp.getUid();
                        if (uid == null) {
                            DebugLog.logInvalidPrecondition();
                            continue;
                        }

                        // 比較自己裝置跟其他裝置清單
                        if (device.getUid().equals(uid)) {
                            continue;
                        }

                        // 比較其他裝置的IP CAM清單
                        for (ProductRef<String> ref : temp.getIpCamNotifyList()) {
                            if (device.getUid().equals(ref.getValue()))
                                counter++;
                        }
                    }
                }

                inUse = counter >= 1;

                // 是否已綁定在目標裝置上
                linkedToGate = device.getUid().equals(
                        target.getIpCamUid(targetIndex)
                ) || device.getUid().equals(target.getBindLedLightUid(targetIndex));

                // 目標裝置UID
                ownerUid = target.getUid();
            }

            /**
             * Delegates with BIND_IPCAM_IDX1 passed as the productIndex used for the key.
             */
            public static DeviceBindItem create(GateDevice device,
                                                GateDevice target,
                                                int targetIndex) {
                return createWithKey(device, BIND_IPCAM_IDX1, target, targetIndex);
            }

            /**
             * Returns null when createKey gives no key for the device.
             */
            public static DeviceBindItem createWithKey(GateDevice device,
                                                       int productIndex,
                                                       GateDevice target,
                                                       int targetIndex) {
                String key = createKey(device, productIndex);
                if (key == null) {
                    return null;
                }
                return new DeviceBindItem(device, key,
                        productIndex, target, targetIndex);
            }

            @Override
            public String getTitle(Context context) {
                // The title depends on the candidate's connection type; any other type logs and
                // yields an empty title.
                if (getDevice().getConnection() instanceof IpCamConnection) {
                    return context.getString(R.string.附加攝影機裝置);
                }
                if (getDevice().getConnection() instanceof DoorBellConnection) {
                    return context.getString(R.string.設定_其他_門鈴);
                }
                DebugLog.logInvalidPrecondition();
                return "";
            }

            @Override
            public String getSubtitle(Context context) {
                return getDevice().getDeviceName();
            }

            @Override
            public boolean isBound() {
                return linkedToGate;
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Taps on a row that is not bindable post nothing, whereas a long press always
                // posts an unbind request.
                return v -> {
                    if (!isBindable()) {
                        return;
                    }

                    String targetUid = getUid();

                    // 呼叫點擊事件，綁定目標裝置
                    EventBus.getDefault().post(new BindRequestEvent(ownerUid, targetUid, ACTION_BIND));
                };
            }

            @Override
            public View.OnLongClickListener getLongClickListener() {
                return v -> {
                    String targetUid = getUid();
                    EventBus.getDefault().post(new BindRequestEvent(ownerUid, targetUid, ACTION_UNBIND));
                    return true;
                };
            }

            public boolean isInUse() {
                return inUse;
            }

            /**
             * available requires a registered device whose connection status is not 1008. When the
             * stored connection is not a LifecycleListener, that is the whole answer; otherwise
             * the candidate must also not be in use by another device.
             */
            @Override
            public boolean isBindable() {
                Device device = PKApplication.getDevice(getUid());
                boolean available = (device != null && device.getConnection().getConnectionStatus() != 1008);
                Object previous = PKApplication.getConnection(getUid());
                if (!(previous instanceof LifecycleListener)) {
                    // 非LifecycleListener時只看在線狀態
                    return available;
                }
                return available && !isInUse();
            }
        }

        /**
         * Row for the gate's door bell flag: its bound state mirrors isDoorBellSetup, and it is
         * always bindable.
         */
        public static class DoorBellBindItem extends BindItem {

            public DoorBellBindItem(GateDevice device, int productIndex) {
                super(device.getUid(), device, "BIND_DOOR_BELL", productIndex);
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.be_deaf_tag);
            }

            @Override
            public String getSubtitle(Context context) {
                return getDevice().getDeviceName();
            }

            @Override
            public boolean isBound() {
                return getDevice().isDoorBellSetup();
            }

            @Override
            public boolean isBindable() {
                return true;
            }
        }

        /**
         * Row for the wireless sensor in the gate's door setting for this slot; rebuildItems adds
         * it only for RelaysTrigger products, and isBindable relies on that for its cast.
         */
        public static class WirelessSensorBindItem extends BindItem {

            public WirelessSensorBindItem(GateDevice device, int productIndex) {
                super(device.getUid(), device, "BIND_WIRELESS_SENSOR", productIndex);
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.附屬設備);
            }

            @Override
            public String getSubtitle(Context context) {
                return context.getString(isBound() ? R.string.附屬設備_感應設備已連動 : R.string.附屬設備_感應設備未連動);
            }

            @Override
            public boolean isBound() {
                if (!(getDevice().getOrCreateProduct() instanceof RelaysTrigger)) {
                    DebugLog.logInvalidPrecondition();
                    return false;
                }
                RelayTriggerDevice.DoorSetting set = ((RelaysTrigger) getDevice().getOrCreateProduct()).getDoorSetting(getProductIndex());
                if (set == null) {
                    DebugLog.logInvalidPrecondition();
                    return false;
                }
                return set.getWirelessSensorId() != null;
            }

            @Override
            public boolean isBindable() {
                // No door setting gives true; otherwise the row is bindable only while a sensor id
                // is set, so it shows the active icon exactly when bound.
                RelayTriggerDevice.DoorSetting set = ((RelaysTrigger)
                        getDevice().getOrCreateProduct()).getDoorSetting(getProductIndex());
                if (set == null) {
                    return true;
                }
                return set.getWirelessSensorId() != null;
            }
        }

        /**
         * Row for the gate-extension flag: its bound state mirrors isGateSetup, and it is always
         * bindable.
         */
        public static class GateBindItem extends BindItem {

            public GateBindItem(GateDevice device, int productIndex) {
                super(device.getUid(), device, "BIND_GATE_EXT", productIndex);
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.tv_external_tag);
            }

            @Override
            public String getSubtitle(Context context) {
                return getDevice().getDeviceName();
            }

            @Override
            public boolean isBound() {
                return getDevice().isGateSetup();
            }

            @Override
            public boolean isBindable() {
                return true;
            }
        }

        /**
         * Posted by DeviceBindItem. ownerUid is the gate whose list built the row and is matched
         * against the fragment's uid; deviceUid is the candidate accessory.
         */
        public static class BindRequestEvent {
            public String ownerUid;
            public String deviceUid;
            public int action;

            public BindRequestEvent(String ownerUid, String uid, int action) {
                this.ownerUid = ownerUid;
                this.deviceUid = uid;
                this.action = action;
            }

            public String getOwnerUid() {
                return ownerUid;
            }

            public int getAction() {
                return action;
            }

            public String getDeviceUid() {
                return deviceUid;
            }
        }

        /**
         * Posted by BindItem rows; it carries the row itself so the handler can branch on its
         * concrete type and reach its gate.
         */
        public static class ItemClickEvent {
            public BindItem item;
            public int clickType;

            public ItemClickEvent(BindItem item, int type) {
                this.item = item;
                this.clickType = type;
            }

            public BindItem getItem() {
                return item;
            }

            public int getClickType() {
                return clickType;
            }
        }

        /**
         * Caches the five views of a row, looked up once when the row layout is inflated.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public TextView subtitleView;
            public ImageView statusIconView;
            public ProgressBar progressBar;

            public ViewHolder(View layout) {
                super(layout);
                iconView = layout.findViewById(R.id.bindIconView);
                titleView = layout.findViewById(R.id.bindTitleView);
                subtitleView = layout.findViewById(R.id.bindSubtitleView);
                statusIconView = layout.findViewById(R.id.bindStatusImageView);
                progressBar = layout.findViewById(R.id.bindProgressBar);
            }

            public static TextView getTitleView(ViewHolder holder) {
                return holder.titleView;
            }

            public static TextView getSubtitleView(ViewHolder holder) {
                return holder.subtitleView;
            }

            public static ImageView getStatusIconView(ViewHolder holder) {
                return holder.statusIconView;
            }

            public static ProgressBar getProgressBar(ViewHolder holder) {
                return holder.progressBar;
            }

            public static ImageView getIconView(ViewHolder holder) {
                return holder.iconView;
            }
        }
    }
}
