/*
 * Shows a scrollable list of demo entries. Each entry is a title plus a tap action that either
 * opens a dialog over this fragment or posts a ShowFragmentEvent on the default EventBus for a
 * subscriber to turn into navigation. onCreateView inflates the layout and lets ButterKnife fill
 * rvDemoList through FragmentUIDemo_ViewBinding. It then attaches a DemoAdapter, whose constructor
 * builds the fixed item list, and onDestroyView releases that binding. The inner adapter reaches
 * back into the enclosing fragment for its context, strings and fragment managers, so its actions
 * rely on this fragment being attached.
 */
package tw.welvavo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tw.welvavo.demo.FragmentDemoBehavior;
import tw.welvavo.deviceshare.FragmentTimeSetting;
import tw.welvavo.dialog.DialogCountDown;
import tw.welvavo.dialog.DialogOneDatePicker;
import tw.welvavo.soundAssistant.FragmentHomeSoundAssistant;

import unnamed.ProgressDialog;
import unnamed.DeviceRestoreDialog;
import unnamed.DeviceListFragment;
import unnamed.DateRangePickerDialog;
import unnamed.ShowFragmentEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags2;
import unnamed.SignInFragment;
import unnamed.SnackbarFragment;
import unnamed.DryContactDialog;
import unnamed.Eadd16Dialog;
import unnamed.Eadd16Callback;
import unnamed.VideoDemoFragment;
import unnamed.HiddenWifiDialog;
import unnamed.AutoCloseMessageDialog;

public class FragmentUIDemo extends SnackbarFragment implements DateRangePickerDialog.OnRangeSelectedListener {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; it stays null until
     * the first view is created.
     */
    public Unbinder unbinder;

    /**
     * Assigned by FragmentUIDemo_ViewBinding during ButterKnife.bind, and set back to null when
     * that binding is unbound.
     */
    @BindView(R.id.rv_demo_list)
    public RecyclerView rvDemoList;

    /**
     * Rebuilt on every onCreateView, so its items and their listeners belong to the current view.
     */
    public DemoAdapter adapter;

    /**
     * Returns null when FeatureFlags2.isExtraEnabled() is false, so callers must null-check before
     * adding or showing it.
     */
    public static FragmentUIDemo create() {
        if (!FeatureFlags2.isExtraEnabled()) {
            return null;
        }
        return new FragmentUIDemo();
    }

    /**
     * Opens a range picker whose start is today's year, month and day, read from a fresh Calendar,
     * and whose maximum is today for both ends. It is shown on the given manager under the tag
     * MainActivity.
     */
    public void showDateRangePicker(FragmentManager fragmentManager, DateRangePickerDialog.OnRangeSelectedListener rangeListener) {
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        DateRangePickerDialog dateRangePicker = new DateRangePickerDialog();
        dateRangePicker.setRangeListener(FragmentUIDemo.this, true);
        dateRangePicker.setTabLabels("Data start", "Data End");
        dateRangePicker.setShowDetails(false);
        dateRangePicker.setMaxDates(new Date(), new Date());
        dateRangePicker.setStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dateRangePicker.setStyle(1, R.style.App_TextView);
        dateRangePicker.setRangeListener(rangeListener);
        dateRangePicker.show(fragmentManager, "MainActivity");
    }

    @Override
    public void onRangeSelected(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {

    }

    /**
     * Public no-argument constructor, as the fragment framework needs one to recreate the fragment
     * from saved state; create() is the entry point gated by the feature flag.
     */
    public FragmentUIDemo() {
    }

    /**
     * Only called because onCreateView turns on setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_demo_ui, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sv = inflater.inflate(R.layout.fragment_demo_ui, container, false);
        // Must run before rvDemoList is used, because the binding is what assigns that field;
        // otherwise the next lines would hit a null field.
        unbinder = ButterKnife.bind(this, sv);
        adapter = new DemoAdapter();
        rvDemoList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDemoList.setAdapter(adapter);
        showDetailTitle("UI Demo_hotcode");
        setHasOptionsMenu(true);
        return sv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where no view was ever bound. The binding throws IllegalStateException
        // if it is unbound twice, and onCreateView replaces it each time a view is built.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * One row of the demo list: the label text and the action run when that label is tapped.
     */
    public class DemoItem {
        public String title;
        public View.OnClickListener clickListener;

        public DemoItem(String title, View.OnClickListener clickListener) {
            this.title = title;
            this.clickListener = clickListener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Serves the fixed list of DemoItem rows built in its constructor, one TextView label per row.
     */
    public class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.ItemHolder> {
        public ArrayList<DemoItem> items = new ArrayList<>();

        /**
         * Entries are added in display order, so an item's index in items is its row position.
         */
        public DemoAdapter() {
            // Nothing is navigated here. The target fragment is posted on the default EventBus
            // inside a ShowFragmentEvent, and subscribers decide what to do with it.
            items.add(new DemoItem("Behavior Demo List", v -> EventBus.getDefault().post(new ShowFragmentEvent(new FragmentDemoBehavior()))));
            items.add(new DemoItem("Demo_DateRangePicker", v -> {
                // The picker is hosted by this fragment's child manager, tying it to this
                // fragment's lifecycle. The callback passed here does nothing with the chosen
                // dates.
                FragmentUIDemo.this.showDateRangePicker(FragmentUIDemo.this.getChildFragmentManager(), (startYear, startMonth, startDay, endYear, endMonth, endDay) -> {

                });
            }));
            items.add(new DemoItem("Demo_影片播放測試", v -> {
                EventBus.getDefault().post(new ShowFragmentEvent(VideoDemoFragment.newInstance()));
            }));
            items.add(new DemoItem("Demo_eadd_11測試", v -> {
                // Both callback arguments are ignored; the dialog is only displayed.
                HiddenWifiDialog.create(FragmentUIDemo.this.getContext(), (a, b) -> {

                })
                        .show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_eadd_16測試", v -> {
                Eadd16Dialog d = Eadd16Dialog.create(FragmentUIDemo.this.getContext());
                // Inside this lambda, this is the DemoAdapter, not the fragment, so the callback
                // is constructed with the adapter instance.
                d.setCallback(new Eadd16Callback(this));
                d.show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_乾接點Dialog", v -> {
                DryContactDialog.create(FragmentUIDemo.this.getContext()).show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_Successfully Dialog", v -> {
                ProgressDialog progressDialog = new ProgressDialog(FragmentUIDemo.this.getString(R.string.configuration_success));
                progressDialog.setDismissible(false);
                // Confirming posts a ShowFragmentEvent carrying a new DeviceListFragment.
                progressDialog.setOnDismiss(() -> {
                    EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
                });
                progressDialog.show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_自動關閉訊息 Dialog", v -> {
                AutoCloseMessageDialog d = AutoCloseMessageDialog.newInstance("測試用訊息_hotcode");
                d.show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_PinCode Dialog", v -> {
                DeviceRestoreDialog dialog = DeviceRestoreDialog.create();
                dialog.show(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_系統學習Dialog", v -> {
                DialogCountDown dialog = new DialogCountDown(FragmentUIDemo.this.getContext(), R.string.configuration_system_learning);
                dialog.setDismissible(false);
                // Unlike the other dialogs, this one is presented through getFragmentManager(),
                // the manager holding this fragment, rather than through the child manager.
                dialog.presentDialog(FragmentUIDemo.this.getFragmentManager());
            }));
            items.add(new DemoItem("Demo_OneDayPick", v -> {
                DialogOneDatePicker dialog = new DialogOneDatePicker(FragmentUIDemo.this.getContext(), new Date(), null);
                dialog.present(FragmentUIDemo.this.getChildFragmentManager());
            }));
            items.add(new DemoItem("Demo_TimeSetting頁", v -> {
                EventBus.getDefault().post(new ShowFragmentEvent(FragmentTimeSetting.newInstance()));
            }));
            items.add(new DemoItem("Demo_Auth登入頁", v -> {
                EventBus.getDefault().post(new ShowFragmentEvent(SignInFragment.newInstance()));
            }));
            items.add(new DemoItem("Demo_語音助理頁", v -> {
                EventBus.getDefault().post(new ShowFragmentEvent(FragmentHomeSoundAssistant.newInstance()));
            }));
        }

        /**
         * Every row uses the same fragment_menu_list layout and viewType is not consulted. The row
         * is inflated without attaching it, so RecyclerView can add it itself.
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View sv = LayoutInflater.from(FragmentUIDemo.this.getContext()).inflate(R.layout.fragment_menu_list, parent, false);
            return new ItemHolder(sv);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            DemoItem demoItem = items.get(position);

            holder.label.setText(demoItem.getTitle());
            if (demoItem.getClickListener() != null) {
                holder.label.setOnClickListener(demoItem.getClickListener());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the tv_title label found in the row view, so binding a row does not search the
         * view tree again.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public ItemHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_title);
            }
        }
    }

}
