/*
 * Runs the first device-setup step: the user picks an option from each of three bottom-sheet lists
 * (volt, door, security), and the chosen positions go into a DoorControlSettings view model shared
 * by every fragment of the activity. The view model must exist before the lists are built, so
 * onCreate fetches it first. onViewCreated then reads the device uid and replays the stored
 * positions through the list click listeners. The Next button turns the stored positions into a
 * door control mode, writes it to the device and sends it through DeviceRequestHelper. Moving on
 * waits for a RelaysSettingSetRequest event, which opens step 02 or step 03.
 */
package tw.welvavo.biitweenAdd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;

import unnamed.DeviceEvents;
import androidx.lifecycle.ViewModelProviders;
import unnamed.SnackbarFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiResponseHelper;
import unnamed.ShowFragmentEvent;
import unnamed.RelayTriggerDevice;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DoorControlSettings;
import unnamed.GateDevice;
import unnamed.DebugLog;
import unnamed.RemoteConfig;
import unnamed.DeviceRequestHelper;

public class FragmentBiitweenAdd_01 extends SnackbarFragment {
    private Unbinder unbinder;
    @BindView(R.id.tvVoltContent)
    TextView tvVoltContent;
    @BindView(R.id.imgVoltArrow)
    ImageView imgVoltArrow;
    @BindView(R.id.tvDoorContent)
    TextView tvDoorContent;
    @BindView(R.id.imgDoorArrow)
    ImageView imgDoorArrow;
    @BindView(R.id.groupDoorCount)
    Group groupDoorCount;
    @BindView(R.id.tvSecurityContent)
    TextView tvSecurityContent;
    @BindView(R.id.viewSecurity)
    View viewSecurity;
    @BindView(R.id.imgSecurityArrow)
    ImageView imgSecurityArrow;
    @BindView(R.id.tvNext)
    Button tvNext;

    /**
     * Each of these four declarations holds a parallel triple (volt, door, security); a list
     * position indexes the matching options array and is the value stored in sharedModel.
     */
    private ListViewBottomSheet voltList, doorList, securityList;
    private BottomSheetDialog voltDialog, doorDialog, securityDialog;
    private OptionAdapter voltAdapter, doorAdapter, securityAdapter;
    private String[] voltOptions, doorOptions, securityOptions;
    /**
     * Activity-scoped, so the selections outlive this fragment and are read back by later steps;
     * stays null when there is no activity.
     */
    private DoorControlSettings sharedModel;
    /**
     * Set in onViewCreated from the "Uid" argument and used to look up the GateDevice in
     * PKApplication.
     */
    private String uid;
    private RemoteConfig.ManualInfo manualInfo;

    /**
     * The uid is stored under "Uid", the key onViewCreated reads back.
     */
    public static FragmentBiitweenAdd_01 newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        FragmentBiitweenAdd_01 fragment = new FragmentBiitweenAdd_01();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //所有fragment共用一個viewModel實體
        if (getActivity() != null) {
            // Passing the activity rather than this fragment gives the same DoorControlSettings
            // instance that FragmentBiitweenAdd_02 obtains.
            sharedModel = ViewModelProviders.of(getActivity()).get(DoorControlSettings.class);
        } else {
            DebugLog.logInvalidPrecondition();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_device, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_biitween_add_01, container, false);
        // Binding must happen before any bound view is touched; the returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        voltOptions = getResources().getStringArray(R.array.biitweenAdd01VoltOption);
        doorOptions = getResources().getStringArray(R.array.biitweenAdd01DoorOption);
        securityOptions = getResources().getStringArray(R.array.biitweenAdd01SecurityOption);

        voltDialog = new BottomSheetDialog(getContext());
        doorDialog = new BottomSheetDialog(getContext());
        securityDialog = new BottomSheetDialog(getContext());

        voltDialog.setContentView(R.layout.dialog_common_list);
        doorDialog.setContentView(R.layout.dialog_common_list);
        securityDialog.setContentView(R.layout.dialog_common_list);

        // The lookups only work after setContentView above, and they expect dialog_common_list to
        // contain a baseListView of type ListViewBottomSheet.
        voltList = voltDialog.findViewById(R.id.baseListView);
        doorList = doorDialog.findViewById(R.id.baseListView);
        securityList = securityDialog.findViewById(R.id.baseListView);

        voltAdapter = new OptionAdapter(getContext(), voltOptions);
        voltList.setAdapter(voltAdapter);
        // Position 2 shows the door-count row. Any other position hides it and resets the door
        // choice. Example: picking position 1 hides the row, sets the door index to 0 and shows
        // doorOptions[0].
        voltList.setOnItemClickListener((parent, view, position, id) -> {
            setDoorCountVisible(position == 2);

            tvVoltContent.setText(voltOptions[position]);
            sharedModel.setType(position);

            voltDialog.dismiss();
        });

        doorAdapter = new OptionAdapter(getContext(), doorOptions);
        doorList.setAdapter(doorAdapter);
        doorList.setOnItemClickListener((parent, view, position, id) -> {
            tvDoorContent.setText(doorOptions[position]);
            sharedModel.setIndexForType(position);
            doorDialog.dismiss();
        });

        securityAdapter = new OptionAdapter(getContext(), securityOptions);
        securityList.setAdapter(securityAdapter);
        securityList.setOnItemClickListener((parent, view, position, id) -> {
            tvSecurityContent.setText(securityOptions[position]);
            sharedModel.setCategory(position);
            securityDialog.dismiss();
        });

        Gson gson = new Gson();
        // Parses the JSON string under the remote-config key "manual_info" into a ManualInfo; the
        // TypeToken supplies the target type to Gson.
        manualInfo = gson.fromJson(FirebaseRemoteConfig.getInstance().getString("manual_info"), new TypeToken<RemoteConfig.ManualInfo>() {
        }.getType());

        // Without this, onCreateOptionsMenu is not called and the add_device menu is not shown.
        setHasOptionsMenu(true);

        showDetailTitle(getString(R.string.hint_secondDef));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Guarded because calling unbind a second time throws IllegalStateException ("Bindings
        // already cleared.").
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Delivered on the main thread. A failed response (checkResponse false) keeps the user on this
     * step. When force-open is set, the flow goes to the learning step 02 with the uid; otherwise
     * it jumps to step 03 with type, category and index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.RelaysSettingSetRequest event) {
        if (!ApiResponseHelper.checkResponse(getContext(), event, null)) {
            return;
        }
        if (sharedModel.isForceOpen()) {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_02.newInstance(uid)));
        } else {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_03.newInstance(sharedModel.getType(), sharedModel.getCategory(), sharedModel.getIndex())));
        }
    }

    @OnClick(R.id.tvNext)
    public void onNextBtnClicked(View view) {
        // The result is null only when sharedModel is null, and that case falls to the else branch
        // below.
        RelayTriggerDevice.DoorControlMode doorControlMode = createDoorControlMode();

        if (doorControlMode != null && sharedModel != null) {
            GateDevice device = PKApplication.getDevice(uid);
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // The product must be a RelaysTrigger before the casts below; getOrCreateProduct is
            // called again for each cast.
            if (!(device.getOrCreateProduct() instanceof RelaysTrigger)) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            ((RelaysTrigger) device.getOrCreateProduct()).setDoorControlMode(doorControlMode);
            // The mode is first stored on the product, then its default parameters, computed from
            // that same product, are written to the device.
            device.writeFunction(doorControlMode.getDefaultParameters((RelaysTrigger) device.getOrCreateProduct()));

            // Resets the device's door state, pushes the mode through DeviceRequestHelper and
            // records the uid in the shared model, in that order.
            device.resetDoorState();
            applyControlMode(doorControlMode);
            sharedModel.addState(uid);
        } else {
            DebugLog.logInvalidPrecondition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the started
        // state; the isRegistered check keeps EventBus from rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.imgVoltArrow, R.id.imgDoorArrow, R.id.imgSecurityArrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgVoltArrow:
                voltDialog.show();
                break;
            case R.id.imgDoorArrow:
                doorDialog.show();
                break;
            case R.id.imgSecurityArrow:
                securityDialog.show();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no uid, so the step is abandoned by going back.
        if (getArguments() != null) {
            uid = getArguments().getString("Uid");
        } else {
            DebugLog.logInvalidPrecondition();
            getActivity().onBackPressed();
        }
        //回上頁時恢復設定
        if (sharedModel != null) {
            int type = sharedModel.getType();
            voltList.performItemClick(voltList.getAdapter().getView(type, null, null), type, voltList.getAdapter().getItemId(type));
            int index = sharedModel.getIndex();
            doorList.performItemClick(doorList.getAdapter().getView(index, null, null), index, doorList.getAdapter().getItemId(index));
            int category = sharedModel.getCategory();
            securityList.performItemClick(securityList.getAdapter().getView(category, null, null), category, securityList.getAdapter().getItemId(category));
        }
    }

    /**
     * Builds the mode from three stored positions. The security position is remapped: 1 becomes 2,
     * 2 becomes 1, and anything else becomes 4. Example: category 0 gives code 4.
     */
    private RelayTriggerDevice.DoorControlMode createDoorControlMode() {
        if (sharedModel == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
        // map the selected security option to the device's category code
        int securityCategory;
        switch (sharedModel.getCategory()) {
            case 1:
                securityCategory = 2;
                break;
            case 2:
                securityCategory = 1;
                break;
            default:
                securityCategory = 4;
        }

        RelayTriggerDevice.DoorControlMode result;

        // Type 1 gives a single-door mode with trailing argument 1. Type 2 gives a triple-door
        // mode. Type 0 or any other value gives a single-door mode with trailing argument 2.
        switch (sharedModel.getType()) {
            case 1:
                result = RelayTriggerDevice.SingleDoorControlMode.create(new RelayTriggerDevice.DoorSetting(sharedModel.getGate1(), "GARAGE_GATE", true), securityCategory, 1);
                break;
            case 2:

                RelayTriggerDevice.DoorSetting door1;
                RelayTriggerDevice.DoorSetting door2;
                RelayTriggerDevice.DoorSetting door3;
                // The door index sets how many leading doors get the true flag: 0 gives door 1
                // only, 1 gives doors 1 and 2, 2 gives all three. Any other index passes three
                // nulls to TripleDoorControlMode.create.
                switch (sharedModel.getIndex()) {
                    case 0:
                        door1 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate1(), "GARAGE_GATE", true);
                        door2 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate2(), "GARAGE_GATE", false);
                        door3 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate3(), "GARAGE_GATE", false);
                        break;
                    case 1:
                        door1 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate1(), "GARAGE_GATE", true);
                        door2 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate2(), "GARAGE_GATE", true);
                        door3 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate3(), "GARAGE_GATE", false);
                        break;
                    case 2:
                        door1 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate1(), "GARAGE_GATE", true);
                        door2 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate2(), "GARAGE_GATE", true);
                        door3 = new RelayTriggerDevice.DoorSetting(sharedModel.getGate3(), "GARAGE_GATE", true);
                        break;
                    default:
                        door1 = door2 = door3 = null;
                        DebugLog.logInvalidPrecondition();
                }
                result = RelayTriggerDevice.TripleDoorControlMode.create(door1, door2, door3, securityCategory);
                break;
            case 0:
            default:
                result = RelayTriggerDevice.SingleDoorControlMode.create(new RelayTriggerDevice.DoorSetting(sharedModel.getGate1(), "GARAGE_GATE", true), securityCategory, 2);
        }
        return result;
    }

    /**
     * Hiding the row also resets the stored door index to 0 and its label to the first option, so
     * a non-2 type never carries an earlier door choice.
     */
    private void setDoorCountVisible(boolean bool) {
        groupDoorCount.setVisibility(bool ? View.VISIBLE : View.GONE);
        imgDoorArrow.setVisibility(bool ? View.VISIBLE : View.GONE);
        if (!bool) {
            sharedModel.setIndexForType(0);
            tvDoorContent.setText(doorOptions[0]);
        }
    }

    /**
     * Shows one string per row. A row's position doubles as its item and its id, and a ViewHolder
     * kept in the view tag avoids repeated findViewById calls on recycled rows.
     */
    private static class OptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private String[] options;

        private OptionAdapter(Context c, String[] options) {
            this.options = options;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the option string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For an out-of-range position, the given convertView comes back untouched, which may
            // be null.
            if (position >= getCount())
                return convertView;

            ViewHolder holder;

            // A new row is inflated only when there is nothing to recycle; its label view is
            // cached in the tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_common_option, parent, false);

                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.tvLabel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(options[position]);

            return convertView;
        }

        private static class ViewHolder {
            TextView label;
        }
    }

    /**
     * Sends the complete door control mode for this uid through DeviceRequestHelper; the callback
     * body is empty.
     */
    private void applyControlMode(RelayTriggerDevice.DoorControlMode doorControlMode) {
        DeviceRequestHelper.updateAllDoorSettings(uid, doorControlMode, result -> {

        });
    }


}
