/*
 * Lists the user's owned gate devices and lets each be shared with or removed from the chosen
 * voice assistant's account, then leads to the guide screen. onViewCreated reads "sound_type" into
 * a static field, and loadDevices filters PKApplication's devices and sends one checkDeviceGroup
 * request per device. Each CheckDeviceGroupRequest event adds a row through
 * DeviceAdapter.addDevice, which posts ItemAddedEvent; that handler asks for the group's info and
 * sets the row's switch by whether the assistant account is among its users. deviceCount and
 * handledCount track outstanding requests for the progress bar, and bus events reach this fragment
 * only between onStart and onStop.
 */
package tw.welvavo.soundAssistant;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.DebugLog;
import unnamed.DeviceEvents;
import unnamed.DeviceDisplayItem;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.LightDevice;
import unnamed.GateDevice;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;

public class FragmentSoundAssistant extends SnackbarFragment {
    public Unbinder unbinder;

    @BindView(R.id.tv_title_sound_assistant)
    public TextView tvTitleSoundAssistant;

    @BindView(R.id.bt_sound_assistant_next)
    public Button btSoundAssistantNext;

    @BindView(R.id.rv_list_sound_assistant)
    public RecyclerView rvListSoundAssistant;

    @BindView(R.id.pb_sound_assistant)
    public ProgressBar pbSoundAssistant;

    public DeviceAdapter adapter;

    /**
     * deviceCount is the number of requests loadDevices sent and handledCount the answers seen so
     * far; for example with 3 devices the bar stays visible after the second answer (2 ≠ 3) and
     * hides on the third.
     */
    public int deviceCount = 0, handledCount = 0;

    /**
     * Static so the static nested DeviceAdapter can read it through getSoundType; every instance
     * shares it, and the latest onViewCreated decides its value.
     */
    public static String soundType = "";

    public FragmentSoundAssistant() {
        super();
    }

    public static FragmentSoundAssistant newInstance(String soundType) {
        Bundle args = new Bundle();
        args.putString("sound_type", soundType);
        FragmentSoundAssistant homeFragment = new FragmentSoundAssistant();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sound_assistant, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.CheckDeviceGroupRequest event) {
        // Counted before any check, so failed answers also move toward deviceCount.
        handledCount++;

        // 回傳為null
        if (event.getResponse() == null || event.getResponse().body() == null) {
            // A missing response hides the bar at once, even while other requests are still
            // pending.
            pbSoundAssistant.setVisibility(View.GONE);
            return;
        }

        GateDevice device = PKApplication.findDevice(event.getDeviceUid());
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            // An unknown device still ends the loading when it was the last answer.
            if (deviceCount == handledCount) {
                pbSoundAssistant.setVisibility(View.GONE);
            }
            return;
        }

        // The group id from the response becomes the row id that the ItemAddedEvent handler and
        // the share calls use.
        adapter.addDevice(device, event.getResponse().body().getGroupId());

        pbSoundAssistant.setVisibility(deviceCount == handledCount
                ? View.GONE : View.VISIBLE);

        // Next appears once any row exists.
        if (adapter.getItemCount() > 0) {
            showNextButton();
        } else {
            btSoundAssistantNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, events posted while the screen is stopped are not delivered to this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.bt_sound_assistant_next)
    public void onViewClicked() {
        // Passes the static soundType, so the guide shows the same assistant chosen on this
        // screen.
        EventBus.getDefault()
                .post(
                        new ShowFragmentEvent(
                                FragmentGuideSoundAssistant.newInstance(soundType)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            soundType = getArguments().getString("sound_type");
        } else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }

        showDetailTitle(getString(R.string.sound_assistant_notice));

        setHasOptionsMenu(true);

        // Only "alexa" selects the Alexa name; any other value gets the Google name.
        String deviceName = getString(R.string.sound_assistant_google);
        if (soundType.equals("alexa")) {
            deviceName = getString(R.string.sound_assistant_alexa);
        }

        // Shown up front; loadDevices hides it again when no device qualifies.
        showNextButton();

        tvTitleSoundAssistant.setText(getString(R.string.sound_assiatant_enable,deviceName));

        // Created before loadDevices, so the first responses already have an adapter to add rows
        // to.
        adapter = new DeviceAdapter(getContext());
        rvListSoundAssistant.setLayoutManager(new LinearLayoutManager(getContext()));
        rvListSoundAssistant.setAdapter(adapter);

        loadDevices(soundType);
    }

    public final void showNextButton() {
        btSoundAssistantNext.setVisibility(View.VISIBLE);
    }

    public final void loadDevices(String type) {
        // With no device list, the method returns before the progress bar is shown and the list
        // stays empty.
        if (PKApplication.getDevices() == null) {
            return;
        }

        pbSoundAssistant.setVisibility(View.VISIBLE);

        ArrayList<GateDevice> devices = new ArrayList<>();

        // Reset on each load so the counts compare only answers to this round of requests.
        handledCount = 0;

        for (int i = 0; i < PKApplication.getDevices().size(); i++) {

            GateDevice device = PKApplication.getDevices().get(i);

            // 過濾掉IPC、門鈴、ICO1、ICO3、ICI1、SC1、HC1
            if (device.getModel().equals("IPCam") ||
                    device.getModel().equals("DoorBell") ||
                    device.getModel().equals("ICO1") ||
                    device.getModel().equals("ICO3") ||
                    device.getModel().equals("ICI1") ||
                    device.getModel().equals("SC1") ||
                    device.getModel().equals("HC1")) {
                continue;
            }

            // Light products are left out as well, whatever their model string.
            if(device.getOrCreateProduct() instanceof LightDevice){
                continue;
            }
            // 是否為Owner
            if (device.getPermission() != 3) {
                continue;
            }

            devices.add(PKApplication.getDevices().get(i));
        }

        // Equals the number of checkDeviceGroup calls made below, which is what handledCount is
        // measured against.
        deviceCount = devices.size();

        if (devices.size() > 0) {
            //目前是Owner的門機設備數量
            DebugLog.logRaw("語音助理__目前是Owner的門機設備數量 = " + devices.size());
            subscribeDevices(devices);
        } else {
            // Nothing to share: no loading and no way forward.
            pbSoundAssistant.setVisibility(View.GONE);
            btSoundAssistantNext.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceAdapter.ItemAddedEvent event) {

        final int position = event.position;

        if (adapter.getItem(position) == null) {
            return;
        }

        final int groupId = adapter.getItem(position).getId();

        DeviceRequestHelper.requestGroupInfo(groupId, new DeviceEvents.SharedGroupInfoGetCallback() {
            @Override
            public void onResult(DeviceEvents.SharedGroupInfoGetRequest event) {
                // 取得資料
                ResponseSharedGroupInfoGet info = PKApplication.getInstance().getSharedGroupInfoMap().get(groupId);
                //確認是否有資料
                if (info == null) {
                    // With no info, resetItem only hides the row's spinner; the switch stays as it
                    // was.
                    adapter.resetItem(position);
                    return;
                }

                //依照資料取得使用者列表
                DebugLog.logRaw("取得GroupId__info = " + new Gson().toJson(info));
                List<List<String>> isUserExist = info.getUser();
                // A group with no users cannot include the assistant account, so the switch is
                // turned off.
                if (isUserExist == null || info.getUser().size() == 0) {
                    adapter.getItem(position).setChecked(false);
                    adapter.getItem(position).setEnabled(false);
                    adapter.resetItem(position);
                    return;
                }
                Boolean hasAlexa = false;

                // The account name looked for depends on soundType: "AmazonAlexa" for alexa,
                // otherwise "GoogleAssistant".
                String compareString = "GoogleAssistant";

                if (soundType.equals("alexa")) {
                    compareString = "AmazonAlexa";
                }

                // Every user is checked with no early exit; any match sets the flag.
                for (int j = 0; j < info.getUser().size(); j++) {
                    //取得目前帳戶的狀況
                    ResponseSharedGroupInfoGet.UserInfo user = info.exportUserInfo().get(j);
                    if (user.getAccount().equals(compareString)) {
                        hasAlexa = true;
                    }
                }

                // resetItem then sets enabled to false, so every branch ends with the spinner
                // hidden and only checked carries the result.
                adapter.getItem(position).setChecked(hasAlexa);
                adapter.getItem(position).setEnabled(hasAlexa);
                adapter.resetItem(position);
            }
        });

    }

    /**
     * Each call passes a null callback; rows are built where CheckDeviceGroupRequest events are
     * handled.
     */
    public final void subscribeDevices(ArrayList<GateDevice> devices) {
        for (int i = 0; i < devices.size(); i++) {
            DeviceRequestHelper.checkDeviceGroup(devices.get(i).getUid(), null);
        }
    }

    public static String getSoundType() {
        return soundType;
    }

    /**
     * Rows appear in the order answers arrive, and each item's enabled flag drives its row
     * spinner.
     */
    public static class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        public ArrayList<DeviceItem> items;

        public Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Returns null for a position past the end instead of throwing.
         */
        public DeviceItem getItem(int position) {
            if (items == null || position >= items.size()) {
                return null;
            }

            return items.get(position);
        }

        /**
         * Hides the row's spinner and redraws it; positions past the end are ignored.
         */
        public void resetItem(int position) {
            if (position < items.size()) {
                items.get(position).setEnabled(false);
                notifyItemChanged(position);
            }
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, final int position) {
            final DeviceItem item = items.get(position);

            holder.nameView.setText(item.getName());
            holder.subtitleView.setText(item.getSubtitle());
            holder.icon.setImageResource(item.getIconSet().getPrimaryIcon());
            holder.progressBar.setVisibility(View.GONE);

            holder.switchButton.setChecked(item.checked);
            // Overrides the line above, so the spinner shows while the item is enabled, which it
            // is from creation until its group info or a share result arrives.
            holder.progressBar.setVisibility(item.enabled ? View.VISIBLE : View.GONE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shown right away as feedback, and stays until a callback redraws the row.
                    holder.progressBar.setVisibility(View.VISIBLE);

                    String compareString = "GoogleAssistant";

                    if (FragmentSoundAssistant.getSoundType().equals("alexa")) {
                        compareString = "AmazonAlexa";
                    }

                    // The switch's current state decides the action: on means remove the assistant
                    // account from the group, off means add it.
                    if (holder.switchButton.isChecked()) {
                        // unshare
                        DeviceRequestHelper.deleteGroupUser(
                                items.get(position).getId(),
                                compareString,
                                "",
                                null,
                                new DeviceEvents.SharedGroupUserDeleteCallback() {
                                    @Override
                                    public void onResult(
                                            DeviceEvents.SharedGroupUserDeleteRequest event) {
                                        int targetGroupId = event.getGroupId();

                                        // The row is found by the group id in the result rather
                                        // than the bound position, and only the first match is
                                        // updated.
                                        for (int i = 0; i < items.size(); i++) {
                                            if (targetGroupId == items.get(i).getId()) {
                                                items.get(i).setChecked(false);
                                                items.get(i).setEnabled(false);
                                                notifyItemChanged(i);
                                                break;
                                            }
                                        }

                                    }
                                }
                        );
                    } else {
                        //share
                        List<String> users = new ArrayList<>();
                        // Only the one assistant account is added.
                        users.add(compareString);
                        DeviceRequestHelper.addGroupUsers(
                                items.get(position).getId(),
                                users,
                                new DeviceEvents.SharedGroupUsersAddCallback() {
                                    @Override
                                    public void onResult(
                                            DeviceEvents.SharedGroupUsersAddRequest event) {

                                        int targetGroupId = event.getGroupId();

                                        for (int i = 0; i < items.size(); i++) {
                                            if (targetGroupId == items.get(i).getId()) {
                                                // Marks the row shared and ends its spinner.
                                                items.get(i).setChecked(true);
                                                items.get(i).setEnabled(false);
                                                notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            });
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_guard_shared_device, parent, false);

            return new DeviceViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each call appends one row through create with product type 1 and reports its index.
         */
        public void addDevice(GateDevice device, int id) {
            if (items == null) {
                items = new ArrayList<>();
            }

            items.add(DeviceItem.create(device, context, id));

            // The index of the just-added row, for example 0 for the first device; the full
            // refresh comes after this post.
            EventBus.getDefault().post(new ItemAddedEvent(items.size() - 1));

            notifyDataSetChanged();
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView nameView;
            public TextView subtitleView;
            public ProgressBar progressBar;
            public SwitchButton switchButton;
            public View container;

            public DeviceViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.guard_device_icon);
                nameView = itemView.findViewById(R.id.guard_device_name);
                subtitleView = itemView.findViewById(R.id.guard_device_subtitle);
                progressBar = itemView.findViewById(R.id.guard_device_loading_icon);
                switchButton = itemView.findViewById(R.id.guard_device_switch_btn);
                container = itemView.findViewById(R.id.guard_device_container);
            }
        }

        public static class ItemAddedEvent {
            public int position;

            public ItemAddedEvent(int position) {
                this.position = position;
            }
        }

        /**
         * checked holds the switch state, enabled whether the row spinner shows, and id the group
         * id from the check response.
         */
        public static class DeviceItem extends DeviceDisplayItem {
            public boolean checked;
            public Context context;
            public String name;
            public int id;
            public boolean enabled;
            public String subtitle;

            public DeviceItem(GateDevice device, String UID, int product_type, Context context, int id) {
                super(device.getUid(), device, UID, product_type);
                this.context = context;
                this.name = buildName(device);
                this.subtitle = buildSubtitle(device, product_type);
                this.checked = false;
                // Starts enabled, so a new row shows its spinner until its group info arrives.
                this.enabled = true;
                this.id = id;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public int getId() {
                return id;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getName() {
                return name;
            }

            public static DeviceItem create(GateDevice device, Context context, int id) {
                return create(device, 1, context, id);
            }

            public final String buildName(GateDevice device) {
                // name is the product's default name, while the subtitle below carries the
                // device's own name.
                return device.getOrCreateProduct().getDefaultName(context);
            }

            public static DeviceItem create(GateDevice device, int product_type, Context context, int id) {
                String UID = DeviceDisplayItem.getItemUid(device, product_type);
                // Returns null when DeviceDisplayItem gives no item uid for this device and type.
                if (UID == null) return null;
                return new DeviceItem(device, UID, product_type, context, id);
            }

            public final String buildSubtitle(GateDevice device, int product_type) {
                return device.getDeviceName();
            }
        }
    }

}
