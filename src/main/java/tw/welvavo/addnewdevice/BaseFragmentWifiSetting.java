/*
 * Lets the user pick a Wi-Fi access point from a scanned list and type its password inline, or
 * enter a hidden network, then passes the choice to subclass code. onCreateView finds the
 * DeviceChannel from the arguments and attaches a WifiAdapter that shares the fragment's wifiList.
 * A menu refresh shows the progress bar and calls scanWifi, and a WifiApListEvent that arrives
 * while that bar is visible replaces the list, sorted by signal. Tapping a row selects it and
 * posts WifiApSelectedEvent, which enables confirm; confirm then calls connectWifi with the
 * selected entry. Events are received only between onStart and onStop.
 */
package tw.welvavo.addnewdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DebugLog;
import tw.welvavo.R;
import unnamed.DeviceChannel;
import unnamed.DeviceChannelManager;
import unnamed.DeviceListFragment;
import unnamed.ShowFragmentEvent;
import unnamed.DeviceUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.HiddenWifiDialog;
import unnamed.IndexUtil;
import unnamed.KeyboardUtils;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;
import unnamed.WifiAp;
import unnamed.WifiApListEvent;
import unnamed.WifiApSelectedEvent;

public abstract class BaseFragmentWifiSetting extends SnackbarFragment {
    /**
     * Taken from the inflater in onCreateView; the hidden Wi-Fi handler uses getContext instead.
     */
    public Context context;
    public Unbinder unbinder = null;
    @BindView(R.id.rv_wifi_list)    public RecyclerView rvWifiList;
    @BindView(R.id.progress_confirm) public ProgressBar progressConfirm;
    @BindView(R.id.confirm_btn) public Button btnWifiPasswordConfirm;

    public DeviceChannel device = null;
    public WifiAdapter adapter;
    public String uid = null;
    public String deviceName = null;
    /**
     * Read from the "Product Index" argument, 1 when absent.
     */
    public int productIndex;

    /**
     * Shared by reference with the adapter, so clearing and refilling it in onMessageEvent changes
     * what the list shows once notifyDataSetChanged runs.
     */
    public List<WifiAp> wifiList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_wifi_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = inflater.getContext();

        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            productIndex = getArguments().getInt("Product Index", 1);
            deviceName = getArguments().getString("Lan Search Device Name", null);
            device = DeviceChannelManager.getDeviceChannel(uid, deviceName);
        }else {
            DebugLog.logInvalidPrecondition();
        }

        if (device == null) {
            getActivity().onBackPressed();
        }

        // The adapter is built on the still-empty wifiList, so its constructor selects nothing
        // here.
        rvWifiList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WifiAdapter(wifiList);
        rvWifiList.setAdapter(adapter);

        // Posts a ShowFragmentEvent carrying a new DeviceListFragment when isWifiConnected is
        // false. Setup continues either way.
        if(!isWifiConnected()){
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
        }


        setHasOptionsMenu(true);
        showDetailTitle(getTitleText());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.img_add_hidden_wifi)
    public void onImgAddHiddenWifiClicked() {
        Context context = getContext();

        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The dialog returns the typed SSID and password; createWifiInfo may reject them by
        // returning null, which shows a toast instead of connecting.
        HiddenWifiDialog.create(context, (String ssid, String password) -> {
            WifiAp wifi = createWifiInfo(ssid, password);

            if (wifi == null) {
                ToastUtils.makeToast(getContext(), "Invalid wifi ap info", "", Toast.LENGTH_LONG).show();

            } else {
                connectWifi(wifi);
            }
        }).show(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiApListEvent event) {
        if(progressConfirm.getVisibility() != View.VISIBLE) {
            // Scan results are only taken while the progress bar is showing
            return;
        }
        progressConfirm.setVisibility(View.INVISIBLE);

        // A null list empties the view and drops the selection; a real list leaves the selection
        // as it was.
        List<WifiAp> list = event.getWifiList();
        if (list == null) {
            wifiList.clear();
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        } else {
            // Strongest first, by subtracting levels: levels 1, 4, 3 come out as 4, 3, 1. The
            // event's own list is sorted in place before being copied in.
            Collections.sort(list, (first, second) -> second.getSignalLevel() - first.getSignalLevel());

            wifiList.clear();
            wifiList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.confirm_btn)
    public void onBtnWifiPasswordConfirmClicked() {

        // With no selection the button still gives feedback: the bar shows for 800 ms and then
        // hides, and confirm stays disabled because hideProgress does not enable it. A scan result
        // that arrives in that window is accepted by onMessageEvent.
        WifiAp wifiAp = adapter.getSelectedWifi();

        DebugLog.logRaw("點擊Confirm  = " + (wifiAp == null ? null : wifiAp.getSsid()));

        if(wifiAp == null){
            showConfirmProgress();

            // The null check covers the views being unbound during the delay.
            new Handler().postDelayed(() -> {
                if (progressConfirm != null) {
                    hideProgress();
                }
            }, 800);
            return;
        }

        connectWifi(wifiAp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DebugLog.logVerbose("getItemId = " + (R.id.add_new_device_07_menu == item.getItemId()));
        if (item.getItemId() == R.id.add_new_device_07_menu_refresh_scan) {
            // With location services off, no scan starts; the system location settings open and
            // the item is reported as not handled.
            if (!DeviceUtil.isLocationEnabled(getContext())) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getContext().startActivity(intent);
                return false;
            }
            refreshWifiList();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshState();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wifi_setting, menu);
    }

    /**
     * Hiding the bar also ends the window in which onMessageEvent accepts scan results.
     */
    public void hideProgress() {
        progressConfirm.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the selection and disables confirm before scanning, so the button is enabled again
     * only by a new WifiApSelectedEvent.
     */
    public void refreshWifiList() {
        progressConfirm.setVisibility(View.VISIBLE);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        btnWifiPasswordConfirm.setEnabled(false);
        hideKeyboard();
        scanWifi();
    }

    public void showConfirmProgress() {
        progressConfirm.setVisibility(View.VISIBLE);
        btnWifiPasswordConfirm.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiApSelectedEvent event) {
        // Any selection enables confirm; in this class only a refresh or the no-selection confirm
        // path disables it again.
        btnWifiPasswordConfirm.setEnabled(true);
    }

    public abstract WifiAp createWifiInfo(String ssid, String password);
    public abstract void connectWifi(WifiAp wifi);
    public abstract void scanWifi();
    public abstract void refreshState();
    public abstract String getTitleText();
    public abstract boolean isWifiConnected();

    /**
     * Renders one row per WifiAp and tracks a single selected entry; only rows matching the
     * selection show the password field.
     */
    public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> {
        public List<WifiAp> wifiList;
        /**
         * One flag shared by all rows, so an eye toggle flips the state used by the next toggle
         * anywhere; selecting another row resets it to hidden.
         */
        public boolean passwordVisible;
        public WifiAp selectedWifi;
        /**
         * SSID to highlight when nothing has been clicked; clearSelection resets it.
         */
        public String initialSsid = "";

        public class WifiViewHolder extends RecyclerView.ViewHolder {
            public TextView ssidText;
            public ImageView signalIcon;
            public EditText passwordEdit;
            public ImageView passwordToggle;
            public Group passwordGroup;
            public ConstraintLayout rootLayout;

            public static TextView getSsidText(WifiViewHolder holder) {
                return holder.ssidText;
            }

            public static ImageView getSignalIconView(WifiViewHolder holder) {
                return holder.signalIcon;
            }

            public static EditText getPasswordEdit(WifiViewHolder holder) {
                return holder.passwordEdit;
            }

            public static ConstraintLayout getRootLayout(WifiViewHolder holder) {
                return holder.rootLayout;
            }

            public static Group getPasswordGroup(WifiViewHolder holder) {
                return holder.passwordGroup;
            }

            public static ImageView getPasswordToggle(WifiViewHolder holder) {
                return holder.passwordToggle;
            }

            public WifiViewHolder(View view) {
                super(view);

                // A missing id in list_item_wifi leaves that field null.
                rootLayout = view.findViewById(R.id.layout_wifi_app_root);
                ssidText = view.findViewById(R.id.tv_wifi_name);
                signalIcon = view.findViewById(R.id.img_wifi_signal);
                passwordEdit = view.findViewById(R.id.et_new_device_confirm_pin);
                passwordToggle = view.findViewById(R.id.img_new_device_pin2_show_hide);
                passwordGroup = view.findViewById(R.id.group_wifi_password);
            }
        }

        /**
         * Keeps the caller's list object, not a copy, and preselects its first entry when it is
         * non-empty.
         */
        public WifiAdapter(List<WifiAp> wifiList) {
            this.wifiList = wifiList;
            if(this.wifiList.size()>0)
            selectedWifi = wifiList.get(0);
        }

        public WifiAp getSelectedWifi() {
            return selectedWifi;
        }

        public void clearSelection() {
            initialSsid = "";
            selectedWifi = null;
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.list_item_wifi, parent, false);
            return new WifiViewHolder(item);
        }

        @Override
        public void onBindViewHolder(WifiViewHolder holder, int position) {
            WifiAp wifi = wifiList.get(position);
            String currSsid = initialSsid;

            if (selectedWifi != null) { // If user has clicked wifi item previously, it takes priority
                currSsid = selectedWifi.getSsid();
            }

            // Title
            WifiViewHolder.getSsidText(holder).setText(wifi.getSsid());
            WifiViewHolder.getSignalIconView(holder).setImageResource(getSignalIconRes(wifi));

            // Password
            if(WifiViewHolder.getPasswordEdit(holder).getTag() instanceof TextWatcher)
                WifiViewHolder.getPasswordEdit(holder).removeTextChangedListener((TextWatcher) WifiViewHolder.getPasswordEdit(holder).getTag());
            // The old watcher is removed first so that setting this row's stored password does not
            // write it into the WifiAp that the recycled holder showed before.
            WifiViewHolder.getPasswordEdit(holder).setText(wifi.getPassword()); // Set password if any from previous selection

            TextWatcher textWatcher = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    // Every edit is stored on the WifiAp itself, so typed passwords survive
                    // rebinding and travel with the selected entry to connectWifi.
                    wifi.setPassword(s.toString());
                }
            };

            WifiViewHolder.getPasswordEdit(holder).addTextChangedListener(textWatcher);
            // The tag holds the watcher so the next bind of this holder can remove it.
            WifiViewHolder.getPasswordEdit(holder).setTag(textWatcher);

            View.OnClickListener listener = (View v) -> {
                if(selectedWifi == wifi) { // Clicked again on the already selected item, do nothing
                    return;
                }

                // Otherwise, select this item and hide its password
                selectedWifi = wifi;
                passwordVisible = false;
                DeviceUtil.setPasswordVisible(WifiViewHolder.getPasswordEdit(holder), passwordVisible);

                // Rebinds all rows so the old selection collapses and this one expands, then tells
                // the fragment to enable confirm.
                notifyDataSetChanged();
                EventBus.getDefault().post(new WifiApSelectedEvent(wifi));
            };
            WifiViewHolder.getRootLayout(holder).setOnClickListener(listener);

            // Selection is also set during binding, so without a click the row whose SSID equals
            // initialSsid becomes selected. SSIDs are compared as text, so two entries with the
            // same SSID both expand.
            if (wifi.getSsid().equals(currSsid)) {
                selectedWifi = wifi;

                WifiViewHolder.getPasswordGroup(holder).setVisibility(View.VISIBLE);
                // Open networks still expand, but their password field and eye toggle are
                // disabled.
                WifiViewHolder.getPasswordEdit(holder).setEnabled(!wifi.isOpen());

                WifiViewHolder.getPasswordEdit(holder).requestFocus();
                KeyboardUtils.showKeyboard(WifiViewHolder.getPasswordEdit(holder));

                WifiViewHolder.getPasswordToggle(holder).setEnabled(!wifi.isOpen());
                WifiViewHolder.getPasswordToggle(holder).setOnClickListener((view) -> {
                    passwordVisible = !passwordVisible;
                    DeviceUtil.setPasswordVisible(WifiViewHolder.getPasswordEdit(holder), passwordVisible);
                    WifiViewHolder.getPasswordToggle(holder).setImageResource(passwordVisible ? R.drawable.baseline_eye_blue_24 : R.drawable.baseline_eye_gray_24);
                });

            } else {
                WifiViewHolder.getPasswordGroup(holder).setVisibility(View.GONE);
            }
        }

        /**
         * Chooses between four lock icons for secured networks and four plain icons for open ones;
         * IndexUtil.toIndex maps the signal level to a position in the chosen array.
         */
        public final int getSignalIconRes(WifiAp wifi) {
            final int wifiLevel = wifi.getSignalLevel();
            final int[] wifiIcons = !wifi.isOpen() ? new int[] {
                    R.drawable.baseline_signal_wifi_1_bar_lock_black_24__2_, R.drawable.baseline_signal_wifi_2_bar_lock_black_24__2_,
                    R.drawable.baseline_signal_wifi_3_bar_lock_black_24__2_, R.drawable.baseline_signal_wifi_4_bar_lock_black_24__2_
            } : new int[] {
                    R.drawable.ic_signal_wifi_1_bar_white_24dp, R.drawable.ic_signal_wifi_2_bar_white_24dp,
                    R.drawable.ic_baseline_signal_wifi_3_bar_24dp, R.drawable.ic_baseline_signal_wifi_4_bar_24dp,
            };
            final int index = IndexUtil.toIndex(wifiIcons.length, wifiLevel);

            return wifiIcons[index];
        }

        @Override
        public int getItemCount() {
            return wifiList.size();
        }
    }
}
