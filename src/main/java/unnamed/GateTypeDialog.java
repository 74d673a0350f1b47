/*
 * Builds a confirm/cancel dialog for editing one door's display name and gate type on a device.
 * The create factory checks the device, its product, the door control mode and the door's setting,
 * returning null if any is missing. Otherwise it builds the dialog and registers viewInitializer
 * for the custom layout. When that layout is inflated, viewInitializer wires the RecyclerView to
 * GateTypeAdapter and pre-fills the name field. On confirm, the listener receives the edited name
 * and the adapter's current gate type code.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;
import unnamed.RelayControl.DoorControlMode;
import unnamed.RelayControl.DoorSetting;

public class GateTypeDialog extends BaseDialog {
    public Context context;
    public String deviceId;
    public int doorIndex;
    public DoorControlMode doorControlMode;
    public DoorControlListener listener;
    public GateTypeAdapter adapter;
    public EditText commentInput;

    /**
     * Expects the device to exist, because getDevice is dereferenced without a check; create
     * ensures this before calling. The isMobileLock argument is not read here.
     */
    public GateTypeDialog(Context context, String deviceId, DoorControlMode doorControlMode, int doorIndex, DoorSetting doorSetting, boolean isMobileLock) {
        this.context = context;
        this.deviceId = deviceId;
        this.doorControlMode = doorControlMode;
        this.doorIndex = doorIndex;
        adapter = new GateTypeAdapter(context, doorSetting);

        String title = "";
        // Only door indexes 1 to 3 get a name title; any other index is logged and the title stays
        // empty.
        switch (doorIndex) {
            case 1:
                title = context.getString(R.string.door_name1);
                break;
            case 2:
                title = context.getString(R.string.door_name2);
                break;
            case 3:
                title = context.getString(R.string.door_name3);
                break;
            default:
                DebugLog.logInvalidPrecondition();
        }
        // For ControlDevice products the door name title is replaced by the gate settings title.
        title = PKApplication.getDevice(deviceId).getOrCreateProduct() instanceof ControlDevice ?
                context.getString(R.string.gate_setting) : title;

        setTitle(title);
        setNegativeButton(context.getString(R.string.cancel), null);
        // The name text and the gate type are read when the button is clicked, so the listener
        // sees the user's last edits. commentInput is assigned only in onInflated, so this handler
        // relies on the layout having been inflated first.
        setPositiveButton(context.getString(R.string.confirm), (v) -> {
            if(listener != null)
                listener.onConfirm(deviceId, doorControlMode, doorIndex, doorSetting, commentInput.getText().toString(), adapter.getGateType());
        });
    }

    public void setListener(DoorControlListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null, after logging, when context or deviceId is null, the device is unknown, its
     * product is not a RelaysTrigger, or it has no control mode or no setting for doorIndex.
     */
    public static GateTypeDialog create(Context context, String deviceId, int doorIndex, boolean isMobileLock) {
        if(context == null || deviceId == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        GateDevice gateDevice = PKApplication.getDevice(deviceId);
        if(gateDevice == null || !(gateDevice.getOrCreateProduct() instanceof RelaysTrigger)) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        DoorControlMode doorControlMode = ((RelaysTrigger)gateDevice.getOrCreateProduct()).getDoorControlMode();
        if(doorControlMode == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
        DoorSetting doorSetting = doorControlMode.getDoorSetting(doorIndex);
        if(doorSetting == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        GateTypeDialog result = new GateTypeDialog(context, deviceId, doorControlMode, doorIndex, doorSetting, isMobileLock);
        // viewInitializer is a field initializer, so it is already set once the constructor
        // returns and can be passed here.
        result.setCustomLayoutWithListener(R.layout.dialog_gate_type, result.viewInitializer);
        result.setWidthRatio(0.8f);

        return result;
    }

    /**
     * Runs once the custom layout is inflated and binds its views to this dialog's adapter and
     * state.
     */
    public DialogMessageTemplate.CustomLayoutListener viewInitializer = new DialogMessageTemplate.CustomLayoutListener() {
        @Override
        public void onInflated(View layoutRoot) {
            RecyclerView recyclerView = (RecyclerView) layoutRoot.findViewById(R.id.gate_type_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // For ControlDevice products the type list is hidden, so confirm sends back the door's
            // stored type unchanged.
            if(PKApplication.getDevice(deviceId).getOrCreateProduct() instanceof ControlDevice)
                recyclerView.setVisibility(View.GONE);

            commentInput = layoutRoot.findViewById(R.id.comment_input);
            commentInput.setText(doorControlMode.getDoorName(doorIndex));
        }
    };

    /**
     * Single-choice list of gate type labels that keeps both the highlighted row and the matching
     * type code.
     */
    public static class GateTypeAdapter extends RecyclerView.Adapter<GateTypeAdapter.GateTypeViewHolder> {
        public Context context;
        public String[] options;
        /**
         * Stays 0 when the stored type's label is not found in options, so the first row is shown
         * as checked.
         */
        public int selectedIndex = 0;
        public String gateType = "GARAGE_GATE";

        public GateTypeAdapter(Context context, DoorSetting doorSetting) {
            this.context = context;
            options = context.getResources().getStringArray(R.array.array_gate_types);
            // Starts from the stored type, so confirming without tapping a row keeps the current
            // value.
            gateType = doorSetting.getDoorType();
            String type = "";
            // Switching on a String throws NullPointerException if getDoorType returns null. An
            // unknown type leaves type empty.
            switch (doorSetting.getDoorType()) {
                case "SWING_GATE":
                    type = context.getString(R.string.gate_type_swing_gate);
                    break;
                case "SLIDING_GATE":
                    type = context.getString(R.string.gate_type_sliding_gate);
                    break;
                case "GARAGE_GATE":
                    type = context.getString(R.string.gate_type_garage_gate);
                    break;

            }

            // Finds the stored type's localized label in the resource array; for example, if the
            // garage label is at position 2, selectedIndex becomes 2.
            for(int i = 0; i < options.length; i++) {
                if(options[i].equals(type)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        @Override
        public GateTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_gate_type, parent, false);
            GateTypeViewHolder vh = new GateTypeViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(GateTypeViewHolder itemViewHolder, int position) {
            final String option = options[position];
            itemViewHolder.icon.setVisibility(View.GONE);
            itemViewHolder.checkBox.setText(option);
            itemViewHolder.checkBox.setChecked(selectedIndex == position);
            // position is captured at bind time. Both the old and the new row are refreshed, so
            // the previous checkbox is rebound unchecked and the tapped one checked.
            itemViewHolder.checkBox.setOnClickListener((v) -> {
                int oldIndex = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(oldIndex);
                notifyItemChanged(selectedIndex);

                // Reverses the constructor's mapping from label back to type code. It only works
                // while the array labels equal these three string resources.
                if(option.equals(context.getString(R.string.gate_type_swing_gate)))
                    gateType = "SWING_GATE";
                else if(option.equals(context.getString(R.string.gate_type_sliding_gate)))
                    gateType = "SLIDING_GATE";
                else if(option.equals(context.getString(R.string.gate_type_garage_gate)))
                    gateType = "GARAGE_GATE";
                else
                    DebugLog.logInvalidPrecondition();
            });
        }

        public String getGateType() {
            return gateType;
        }

        @Override
        public int getItemCount() {
            return options.length;
        }

        /**
         * Holds one row's checkbox and icon; onBindViewHolder always hides the icon.
         */
        public static class GateTypeViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public ImageView icon;

            public GateTypeViewHolder(View itemView) {
                super(itemView);

                checkBox = itemView.findViewById(R.id.door_type_check);
                icon = itemView.findViewById(R.id.door_type_icon);
            }
        }
    }

    public interface DoorControlListener {
        /**
         * comment carries the name text as the user left it, and gateType carries one of the three
         * type codes.
         */
        void onConfirm(String deviceId, DoorControlMode doorControlMode, int doorIndex, DoorSetting doorSetting, String comment, String gateType);
    }
}
