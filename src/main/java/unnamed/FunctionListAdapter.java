/*
 * Renders a device's function parameters as list rows and edits them in place. The constructor
 * decodes a parameter string through the EventHandler into the shared values array. getView draws
 * each row by its function type: an option list, a seek value or an action button. The dialogs it
 * opens, onItemSelected and the seek-bar listener classes all write back into that same array,
 * reset dependent entries through updateParameterList, and post a ParameterChangedEvent.
 * encodeValues turns the array back into a string. The context is cast to AppCompatActivity to
 * reach its fragment manager, so it must be one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * Also serves as a spinner selection listener; each spinner must carry its parameter index as an
 * Integer tag.
 */
public class FunctionListAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * Current parameter values indexed by function position. It is null when no parameter string
     * was given, which makes every row read-only and shows the defaults.
     */
    public int[] values = null;
    public String key = null;
    /**
     * Set only through setHost.
     */
    public DeviceRestoreDialog host = null;
    public EventHandler device = null;
    public DeviceChannel tool;
    /**
     * Looked up from PKApplication by key in the constructor; getView reads its mode and edit
     * flags.
     */
    public GateDevice settings;
    /**
     * The index passed at construction; getView's own position parameter shadows it inside that
     * method.
     */
    public int position;
    /**
     * One ParameterDialog field shared by the info icon (UID mode) and the reset-PIN button (key
     * mode), so only the latest one is tracked.
     */
    public ParameterDialog dialog = null;

    /**
     * Trims str and decodes it into values, falling back to the handler's defaults when decoding
     * throws. A null str leaves values null.
     */
    public FunctionListAdapter(Context ctx, EventHandler handler, String deviceKey, String str, int index) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        device = handler;
        if (str != null) {
            str = str.trim();
            try {
                values = device.decodeParameter(str);
            } catch (Exception x) {
                DebugLog.logError(String.format("Invalid parameters %s [%s]", str, deviceKey));
                values = device.getOptionDefaultValues();
            }
            // Parameters that depend on a changed one are reset to their defaults
            boolean tainted = false;
            // Each index is passed with its value to updateParameterList. A non-null result lists
            // the indices to reset, each to its default minus its default offset; for example,
            // default 4 with offset 1 gives 3.
            for (int i = 0; i < values.length; i++) {
                Integer[] list = device.updateParameterList(i, values[i]);
                if (list != null) {
                    int[] defaults = device.getOptionDefaultValues();
                    for (int k : list) {
                        values[k] = defaults[k] - device.getOptionDefaultOffset(k);
                    }
                    tainted = true;
                }
            }
            // When any reset happened, values is decoded again from the same string, replacing the
            // array the loop built.
            if (tainted) {
                try {
                    values = device.decodeParameter(str);
                } catch (Exception x) {
                    DebugLog.logError(String.format("Invalid parameters %s [%s]", str, deviceKey));
                    values = device.getOptionDefaultValues();
                }
            }
        }
        key = deviceKey;
        position = index;

        // settings is the GateDevice registered under this key.
        settings = PKApplication.getDevice(key);
    }

    /**
     * Static accessors let listener classes reach this adapter's state; SeekBarClickListener and
     * SeekValueListener use the context, decoder and values accessors.
     */
    public static GateDevice getSettings(FunctionListAdapter adapter) {
        return adapter.settings;
    }

    public static String getKey(FunctionListAdapter adapter) {
        return adapter.key;
    }

    public static Context getContext(FunctionListAdapter adapter) {
        return adapter.context;
    }

    public static EventHandler getDecoder(FunctionListAdapter adapter) {
        return adapter.device;
    }

    public static int getPosition(FunctionListAdapter adapter) {
        return adapter.position;
    }

    public static DeviceRestoreDialog getHost(FunctionListAdapter adapter) {
        return adapter.host;
    }

    public static DeviceChannel getTool(FunctionListAdapter adapter) {
        return adapter.tool;
    }

    @Override
    public int getCount() {
        // One row per function reported by the handler, including rows that getView hides by
        // returning an empty Space.
        return device.getFunctionSize();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by item objects, so getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static String formatSeekValueOf(FunctionListAdapter adapter, int position, int offset, int value) {
        return (adapter.formatSeekValue(position, offset, value));
    }

    /**
     * value is the offset from the parameter minimum, and values at or below offset show the
     * no_select string. Otherwise the minimum is added back and the sum is scaled by the parameter
     * multiple, to one decimal. Example: min 5, value 3, offset 0 and multiple 0.5 give (3+5)*0.5
     * = "4.0".
     */
    public final String formatSeekValue(int position, int offset, int value) {
        String s = context.getResources().getString(R.string.no_select);
        if (value > offset) {
            double d0 = value + device.getParameterMin(position);
            s = String.format("%.1f", (d0) * device.getParameterMultiple(position));
        }
        return s;
    }

    /**
     * Caches a row's child views and is stored as the inflated view's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public ConstraintLayout container = null;
        public TextView title = null;
        public ImageView helpIcon = null;
        public TextView valueText = null;
        public ImageView infoIcon = null;
        public LinearLayout optionsLayout = null;
        public TextView valueLabel = null;
        public SeekBar seekBar = null;
        public Button actionButton = null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        int function;
        int[] current;

        // Out-of-range positions are logged, and convertView is handed back unchanged.
        if (position >= device.getFunctionSize()) {
            DebugLog.logInvalidPrecondition();
            return (convertView);
        }
        function = device.getFunctionLevel(position);
        // Entries whose level does not fit the device mode are replaced by an empty view
        if (!(settings.isPositionEventEnabled() ? (function & 4) > 0 : (((function & 2) > 0) | ((function & 1) > 0)))) {
            return (new Space(context));
        }
        // A Space carries no ViewHolder tag, so a recycled Space is replaced by a freshly inflated
        // row.
        if (convertView == null || convertView instanceof Space) {
            v = inflater.inflate(R.layout.function_list_entry, parent, false);
            holder = new ViewHolder();
            holder.title = v.findViewById(R.id.function_title);
            holder.valueText = v.findViewById(R.id.function_value);
            holder.valueLabel = v.findViewById(R.id.function_lv);
            holder.optionsLayout = v.findViewById(R.id.function_options);
            TextView tf = v.findViewById(R.id.function_single);
            holder.seekBar = v.findViewById(R.id.function_seek);
            holder.actionButton = (Button) v.findViewById(R.id.function_button_one);
            holder.container = v.findViewById(R.id.root_layout);
            holder.helpIcon = v.findViewById(R.id.function_help);
            holder.infoIcon = v.findViewById(R.id.function_item_info);
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // Visibility is restored because a recycled view may come from a button row, which hides
        // the container and title.
        holder.container.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(context.getResources().getString(device.getFunctionsResource(position)));
        // Ellipsis is only known after layout, so the check is posted. A truncated title gets a
        // help icon whose dialog shows the full text.
        holder.title.post(() -> {
            if (KeyboardUtils.isEllipsized(holder.title)) {
                holder.helpIcon.setVisibility(View.VISIBLE);
                holder.helpIcon.setOnClickListener(v1 -> {
                    // The context must be an AppCompatActivity, or this cast throws ClassCastException.
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    BaseDialog commonDialog = BaseDialog.newInstance();
                    commonDialog.setTitle("");
                    commonDialog.setMessage(context.getResources().getString(device.getFunctionsResource(position)));
                    commonDialog.setPositiveButton(context.getString(R.string.cement), v2 -> {
                        commonDialog.dismiss();
                    });
                    commonDialog.show(fragmentManager);
                });
            } else {
                holder.helpIcon.setVisibility(View.GONE);
            }
        });
        // isNextRunEnabled is true only when no acknowledgement is pending and the level has bit
        // 2. It shows the info icon and, in the editable modes below, disables the value controls.
        boolean isNextRunEnabled = false;
        if (!settings.isAckPending()) {
            if ((function & 2) > 0) {
                holder.infoIcon.setVisibility(View.VISIBLE);
                isNextRunEnabled = true;
            } else {
                holder.infoIcon.setVisibility(View.GONE);
            }
        } else {
            holder.infoIcon.setVisibility(View.GONE);
        }

        holder.infoIcon.setOnClickListener((View view) -> {
            // A new UID-mode dialog is created only when none is open, so repeated taps do not
            // stack dialogs.
            if (dialog == null || !dialog.isOpen()) {
                dialog = new ParameterDialog(context, R.style.TransparentBottomSheet, ParameterDialog.MODE_UID);
                dialog.setDevice(settings.getUid(), settings.getDeviceInfo());
                dialog.show();
            }
        });
        // The edit mode picks which controls are enabled. Fully editable leaves the action button
        // as it was; partly editable disables it and hides the info icon; read-only disables
        // everything. A settings object matching none of the three only logs.
        if (values != null) {
            current = values;
            if (FeatureFlags2.isFullyEditable(settings)) {
                holder.valueText.setEnabled(!isNextRunEnabled);
                holder.seekBar.setEnabled(!isNextRunEnabled);
                holder.valueLabel.setEnabled(!isNextRunEnabled);
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.function_entry_bg));
            } else if (FeatureFlags2.isPartlyEditable(settings)) {
                holder.valueText.setEnabled(!isNextRunEnabled);
                holder.seekBar.setEnabled(!isNextRunEnabled);
                holder.valueLabel.setEnabled(!isNextRunEnabled);
                holder.actionButton.setEnabled(false);
                holder.infoIcon.setVisibility(View.GONE);
                holder.title.setTextColor(isNextRunEnabled ? ContextCompat.getColor(context, R.color.fw_str) : ContextCompat.getColor(context, R.color.black));
                holder.container.setBackground(isNextRunEnabled ? ContextCompat.getDrawable(context, R.drawable.function_entry_bg_fw) : ContextCompat.getDrawable(context, R.drawable.function_entry_bg));
            } else if (FeatureFlags2.isReadOnly(settings)) {
                holder.valueText.setEnabled(false);
                holder.seekBar.setEnabled(false);
                holder.valueLabel.setEnabled(false);
                holder.actionButton.setEnabled(false);
                holder.infoIcon.setVisibility(View.GONE);
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.function_entry_bg_fw));
            } else {
                DebugLog.logInvalidPrecondition();
            }
        } else {
            // Without values, the defaults are displayed and every control is disabled.
            current = device.getOptionDefaultValues();
            holder.valueText.setEnabled(false);
            holder.seekBar.setEnabled(false);
            holder.actionButton.setEnabled(false);
            holder.valueLabel.setEnabled(false);
            holder.infoIcon.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.function_entry_bg_fw));
        }
        int funType = device.getFunType(position);
        // Type 0 is an option list whose labels come from a string array resource.
        if (funType == 0) {
            String[] list = context.getResources().getStringArray(device.getOptionResource(position));
            // The stored index is clamped: a negative becomes 0, and an index past the array end
            // is logged and reset to 0. Example: a 3-item list holding 5 shows the first label.
            current[position] = current[position] < 0 ? 0 : current[position];
            if (current[position] >= list.length) {
                DebugLog.logError("Parameter value over flow " + list.length + ":" + current[position] + ", position = " + position + ", ProductName = " + device.getProductName());
                current[position] = 0;
            }
            holder.valueText.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
            holder.valueText.setText(list[current[position]]);
            holder.optionsLayout.setVisibility(View.GONE);
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

            // This copy is captured by the click listener and handed to the selection dialog.
            ArrayList<String> alist = new ArrayList<>(Arrays.asList(list));

            holder.valueText.setOnClickListener((View v2) -> {
                SingleChoiceDialog fi = SingleChoiceDialog.newInstance(context, alist, holder.valueText.getText().toString());
                fi.setTitle(context.getResources().getString(device.getFunctionsResource(position)));
                fi.setNegativeButton(context.getString(R.string.cancel), v3 -> fi.dismiss());
                // Confirming stores the chosen index, resets dependent entries, redraws the whole
                // list and posts the change. When values is null it does nothing.
                fi.setPositiveButton(context.getString(R.string.enforce), v3 -> {
                    if (values == null)
                        return;
                    int i = fi.getSelection().getIndex();
                    values[position] = i;
                    Integer[] list1 = device.updateParameterList(position, values[position]);
                    if (list1 != null) {
                        int[] defaults = device.getOptionDefaultValues();
                        for (int k : list1) {
                            values[k] = defaults[k] - device.getOptionDefaultOffset(k);
                        }
                    }
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new ParameterChangedEvent(true));
                    fi.dismiss();
                });
                fi.show(fragmentManager);
            });
        } else if (funType == 1) {
            // Type 1 is a numeric value edited in a seek-bar dialog. k is the offset from the
            // minimum, and the bar range and progress are counted in increments using integer
            // division. Example: min 0, max 100, increment 5 and value 35 give max 20 and progress
            // 7.
            int k = current[position] - device.getParameterMin(position);
            String onValue = formatSeekValue(position, device.getSeekbarOffValue(position), k);
            String message = context.getResources().getString(device.getFunctionsResource(position));
            int max = (device.getParameterMax(position) - device.getParameterMin(position)) / device.getParameterIncrement(position);
            int progress = k / device.getParameterIncrement(position);
            String unit = context.getResources().getString(device.getParameterUnit(position));

            holder.actionButton.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
            holder.optionsLayout.setVisibility(View.GONE);
            holder.valueLabel.setVisibility(View.VISIBLE);
            holder.valueLabel.setText(onValue + " " + unit);
            // The listener receives this holder so it can update the label after a change.
            holder.valueLabel.setOnClickListener(new SeekBarClickListener(this, message, "", max, progress, onValue, unit, position, holder));
        } else if (funType >= 10) {
            // Button entries: only the action button is shown
            holder.container.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
            holder.infoIcon.setVisibility(View.GONE);
            holder.optionsLayout.setVisibility(View.GONE);
            DebugLog.logRaw("目前Function = " + device.getFunType(position));
            // Type 10 restores defaults and type 12 cancels notifications, both hidden for a
            // ControlDevice; type 11 resets the PIN. Other types of 10 or more leave the button as
            // it was.
            switch (device.getFunType(position)) {
                case 10: {
                    if (device instanceof ControlDevice) {
                        holder.actionButton.setVisibility(View.GONE);
                    } else {
                        bindButton(holder.actionButton, 0);
                    }
                }
                break;
                case 11:
                    bindButton(holder.actionButton, 1);
                    break;
                case 12:
                    if (device instanceof ControlDevice) {
                        holder.actionButton.setVisibility(View.GONE);
                    } else {
                        bindButton(holder.actionButton, 2);
                    }
                    break;
                default:
                    break;
            }
        }
        return (v);
    }

    public static int[] getValues(FunctionListAdapter adapter) {
        return adapter.values;
    }

    /**
     * Encoding uses resources resolved for Locale.US, so the result does not depend on the device
     * language.
     */
    public String encodeValues() {
        String s = device.encodeParameter(values, localizedResources(context, Locale.US));
        return s;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The spinner's tag gives the parameter index, and position is the chosen option. Choosing the
     * stored value again returns without an event. Otherwise the value is stored, dependents are
     * reset, the list is redrawn only when some were reset, and a change is posted.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (values == null)
            return;
        int index = (Integer) parent.getTag();
        if (values[index] == position)
            return;
        values[index] = position;
        Integer[] list = device.updateParameterList(index, values[index]);
        if (list != null) {
            int[] defaults = device.getOptionDefaultValues();
            for (int i : list) {
                values[i] = defaults[i] - device.getOptionDefaultOffset(i);
            }
            notifyDataSetChanged();
        }
        EventBus.getDefault().post(new ParameterChangedEvent(true));
    }

    /**
     * Returns its argument so the call can be chained.
     */
    public static DeviceRestoreDialog setHost(FunctionListAdapter adapter, DeviceRestoreDialog restoreDialog) {
        adapter.host = restoreDialog;
        return restoreDialog;
    }

    /**
     * Copies the configuration first, so the given context's own resources keep their locale.
     */
    public static Resources localizedResources(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources();
    }

    /**
     * Makes the button visible, then sets its label and click action by type: 0 restores defaults,
     * 1 resets the PIN, 2 cancels notifications. Any other type only makes it visible.
     */
    public final void bindButton(Button button, int buttonType) {
        button.setVisibility(View.VISIBLE);
        switch (buttonType) {
            case 0: {
                button.setText(context.getString(R.string.restore_default));
                button.setOnClickListener(v1 -> {
                    // Without settings, the device list is shown instead of the confirmation
                    // dialog.
                    if (settings == null) {
                        EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
                    } else {
                        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                        BaseDialog commonDialog = new BaseDialog();
                        commonDialog.setTitle(context.getString(R.string.restore_default_title));
                        commonDialog.setMessage(context.getString(R.string.restore_default_message));
                        commonDialog.setNegativeButton(context.getString(R.string.cancel),
                                new RestoreDefaultCancelListener(this, commonDialog));
                        commonDialog.setPositiveButton(context.getString(R.string.restore_default_confirm),
                                new RestoreDefaultConfirmListener(this, commonDialog));
                        commonDialog.show(fragmentManager);
                    }
                });
            }
            break;
            case 1: {
                button.setText(context.getString(R.string.reset_pin));
                button.setOnClickListener(v1 -> {
                    // An open dialog is reused, otherwise a key-mode one is created. Either way it
                    // is bound to this key and a ResetPinListener before showing, and the reset is
                    // logged to analytics.
                    if (dialog == null || !dialog.isOpen()) {
                        dialog = new ParameterDialog(context, R.style.TransparentBottomSheet, ParameterDialog.MODE_KEY);
                    }
                    dialog.setDevice(key, settings.getDeviceInfo());
                    dialog.setListener(new ResetPinListener(this));
                    dialog.show();
                    AnalyticsEvents.logResetPin(device, key);
                });
            }
            break;
            case 2: {
                button.setText(context.getString(R.string.cancel_notification_str));
                button.setOnClickListener((View v1) -> {
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    BaseDialog commonDialog = new BaseDialog();
                    commonDialog.setTitle(context.getString(R.string.notification_confirm_active_str));
                    commonDialog.setMessage(context.getString(R.string.notification_confirm_active_des_str));
                    commonDialog.setNegativeButton(context.getString(R.string.cancel),
                            new PresenterClickListener(this, commonDialog));
                    commonDialog.setPositiveButton(context.getString(R.string.enforce),
                            new NotificationConfirmListener(this, commonDialog));
                    commonDialog.show(fragmentManager);
                    // The analytics event is logged when the dialog opens, before the user
                    // confirms or cancels.
                    AnalyticsEvents.logFactoryDefault(device, key);
                });
            }
            break;
            default:
                break;
        }
    }
}
