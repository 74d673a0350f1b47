package tw.welvavo.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.HashMap;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import androidx.lifecycle.ViewModelProviders;
import unnamed.SnackbarFragment;
import androidx.fragment.app.FragmentActivity;
import unnamed.DoorControlSettings;
import unnamed.GateDevice;
import unnamed.DebugLog;
import unnamed.DeviceChannel;

public abstract class BaseFragmentDeviceInfo extends SnackbarFragment {

    public String uid = null;
    public int productIndex = 1;
    public int pageName = 0;
    public GateDevice device = null;
    public DeviceChannel deviceInfo = null;
    public DoorControlSettings viewModel;

    @BindView(R.id.rv_DeviceInfo)
    public RecyclerView rvDeviceInfo;
    public DeviceInfoAdapter adapter;
    public Unbinder unbinder;

    public BaseFragmentDeviceInfo() {
    }

    /**
     * RecyclerView adapter class for product Information.
     */
    public static abstract class DeviceInfoAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        public ArrayList<String> labels;
        public HashMap<Integer, Boolean> enabledFlags;
        public Context context;

        public GateDevice device;
        public DeviceChannel info;
        public String uid;

        /**
         * Runs in full before any subclass constructor body or field initializer, so loadIds and
         * initSelection see only their parameters and the fields set here, not the subclass's own
         * fields.
         */
        public DeviceInfoAdapter(String uid, GateDevice device, DeviceChannel info) {
            this.uid = uid;
            this.device = device;
            this.info = info;

            ArrayList<Integer> resIdForLabels = loadIds();

            enabledFlags = new HashMap<>();
            for (Integer id : resIdForLabels)
                enabledFlags.put(id, true);

            // Every id starts enabled and initSelection may only switch flags off or on
            // afterwards; labels are built after it, so later flag changes do not reach the list
            // until a new adapter is made.
            initSelection(enabledFlags, this.device, this.info);
            labels = collectEnabledNames(resIdForLabels, enabledFlags);
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        public void selectByResId(int resId) {
            // Finds the row by its displayed text, so when two labels share a string only the
            // first row is refreshed.
            notifyItemChanged(labels.indexOf(context.getString(resId)));
        }

        public abstract ArrayList<Integer> loadIds();

        public abstract void initSelection(HashMap<Integer, Boolean> enabledFlags, GateDevice device, DeviceChannel info);

        /**
         * Keeps loadIds order and drops ids that are absent or flagged false or null. Example: ids
         * A, B, C with B false gives two labels, A then C, and a count of 2.
         */
        public final ArrayList<String> collectEnabledNames(ArrayList<Integer> resIdForLabels, HashMap<Integer, Boolean> enabledFlags) {
            ArrayList<String> result = new ArrayList<>();
            for (Integer id : resIdForLabels) {
                if (!enabledFlags.containsKey(id))
                    continue;

                Boolean isEnabled = enabledFlags.get(id);
                if (isEnabled == null || !isEnabled)
                    continue;

                result.add(PKApplication.getInstance().getAppContext().getString(id.intValue()));
            }

            return result;
        }

        /**
         * Only updates ids already in the map, so a resId that loadIds did not return can never be
         * added to the list this way.
         */
        public void setEnabled(HashMap<Integer, Boolean> enabledFlags, int resId, boolean enabled) {
            if (!enabledFlags.containsKey(resId))
                return;

            enabledFlags.put(resId, enabled);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView valueView;
            public ImageView iconView;
            public ProgressBar progressBar;

            public ItemViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_Label);
                valueView = itemView.findViewById(R.id.tv_Value);
                iconView = itemView.findViewById(R.id.iv_Value);
                progressBar = itemView.findViewById(R.id.pb_Updating);
            }
        }
    }

    public void refreshList(boolean bByUser) {
        // Makes a new adapter so loadIds and initSelection run again against the current device
        // state.
        adapter = createAdapter();
        rvDeviceInfo.setAdapter(adapter);
    }

    public abstract DeviceInfoAdapter createAdapter();

    /**
     * Called to have the fragment instantiate its user interface view.
     * This will be called between {@link #onCreate(android.os.Bundle)} and {@link #onViewCreated(View, Bundle)}.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate.
     * @param container          If non-null, this will be the parent view that the fragment's UI should be
     *                           attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams
     * @param savedInstanceState If non-null, this will be the fragment previously saved state as given here.
     * @return Return the View for the fragment's UI.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        FragmentActivity activity = getActivity();
        // viewModel stays null when there is no activity yet.
        if (activity != null)
            viewModel = ViewModelProviders.of(activity).get(DoorControlSettings.class);
        else
            DebugLog.logInvalidPrecondition();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.act_Refresh)
            refreshList(true);

        // Still passes the item to the superclass after refreshing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is null if onCreateView never bound views.
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, android.view.ViewGroup, android.os.Bundle) has returned, but before
     * any saved state has been restored in to the view.
     * <p>
     * <p>This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.
     * The fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 讀入傳過來的控制設備的參數
        if (getArguments() != null) {
            uid = getArguments().getString("Uid");
            // Defaults to 1 when the caller does not pass an index.
            productIndex = getArguments().getInt("Product Index", 1);
            pageName = getArguments().getInt("Page_name");
        } else {
            DebugLog.logInvalidPrecondition();
            FragmentActivity activity = getActivity();
            activity.onBackPressed();
            return;
        }

        device = PKApplication.getDevice(uid);
        DebugLog.logRaw("進入設備相關設定頁__DevicePriority = " + (device != null ? device.getPermission() : null));

        // Returns before an adapter or menu is set up, leaving the list empty while the page
        // closes.
        if (device == null) {
            FragmentActivity activity = getActivity();
            activity.onBackPressed();
            return;
        }

        deviceInfo = device.getConnection();
        if (deviceInfo == null) {
            DebugLog.logInvalidPrecondition();
            FragmentActivity activity = getActivity();
            activity.onBackPressed();
            return;
        }

        // Built only once device and deviceInfo are known to be non-null, because the adapter
        // constructor passes both to initSelection.
        adapter = createAdapter();
        rvDeviceInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDeviceInfo.setAdapter(adapter);

        // pageName is used as a string resource id and is 0 when the argument is missing.
        showDetailTitle(getString(pageName));

        setHasOptionsMenu(true);
    }
}
