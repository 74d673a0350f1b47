/*
 * Lets the user choose, for each of seven days, which of the 24 hours are enabled, and writes that
 * choice back to the shared ShareFormViewModel as FixTime ranges. When the view is created,
 * loadSchedule calls setupViews, which turns the view model's FixTimes into DaySchedule objects
 * through buildDays. A horizontal day row and two four-column hour grids (morning and night) then
 * show and edit those objects in place. Picking a day points both grids at that day's slot lists,
 * so checkbox edits land directly in the days list. Confirm converts days back with toFixTimes,
 * stores the result in the view model and leaves the screen.
 */
package tw.welvavo.deviceshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.selvitro.model.backend.SharedDeviceInfoBase.FixTime;
import tw.welvavo.devicecontrol.LinearManagerSpeedy;

import unnamed.CheckableAdapter;
import androidx.lifecycle.ViewModelProviders;
import unnamed.SnackbarFragment;
import unnamed.ShareFormViewModel;
import unnamed.DebugLog;
import tw.welvavo.R;

public class FragmentTimeSetting extends SnackbarFragment
{
    @BindView(R.id.progress_setting_time)
    public ProgressBar progressSettingTime;
    @BindView(R.id.tv_cycle_time)
    public TextView tvCycleTime;
    @BindView(R.id.img_bottom_left_scroll)
    public ImageView imgBackward;
    @BindView(R.id.img_bottom_right_scroll)
    public ImageView imgForward;
    @BindView(R.id.tv_morning_title)
    public TextView tvMorningTitle;
    @BindView(R.id.tv_night_title)
    public TextView tvNightTitle;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    @BindView(R.id.rv_days)
    public RecyclerView rvDays;
    @BindView(R.id.rv_hour_morning)
    public GestureCheckboxRecyclerView rvHourMorning;
    @BindView(R.id.rv_hour_night)
    public GestureCheckboxRecyclerView rvHourNight;

    /**
     * Set in onCreateView and released in onDestroyView; after that the bound view fields are
     * null.
     */
    public Unbinder unbinder;
    /**
     * The one editable model for the screen: the hour adapters hold references to slot lists
     * inside it, so toggling a checkbox changes these objects and toFixTimes reads them back.
     */
    public List<DaySchedule> days;
    public DayAdapter dayAdapter;
    public HourAdapter morningAdapter;
    public HourAdapter nightAdapter;
    public ShareFormViewModel viewModel;

    public static FragmentTimeSetting newInstance() {
        return new FragmentTimeSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558539, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers, so none of them can be used
        // before this returns.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view fields are cleared; days and the adapters stay on the fragment.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so this is the same instance other fragments of that
        // activity get, and the FixTimes read here and written on confirm are shared with them.
        viewModel = ViewModelProviders.of(getActivity()).get(ShareFormViewModel.class);
        setHasOptionsMenu(true);
        showDetailTitle(getString(2131887022));
        // Must run after viewModel is assigned, because buildDays reads getFixTimes and
        // loadSchedule reads the dates.
        loadSchedule();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623946, menu);
    }

    @OnClick(R.id.img_bottom_left_scroll)
    public void onImgBottomLeftScrollClicked() {
        // Guards against a click arriving before setupViews has created the adapter; it logs and
        // does nothing.
        if (dayAdapter == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // Pages back by getPageSize positions; setScrollIndex clamps the result, so an index of 2
        // with a page size of 4 becomes -2 and then 0.
        dayAdapter.setScrollIndex(dayAdapter.getScrollIndex() - dayAdapter.getPageSize());
        rvDays.smoothScrollToPosition(dayAdapter.getScrollIndex());
        // The arrows are set for the paging direction at once; the scroll listener recomputes them
        // once scrolling goes idle.
        imgBackward.setVisibility(View.INVISIBLE);
        imgForward.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.img_bottom_right_scroll)
    public void onImgBottomRightScrollClicked() {
        if (dayAdapter == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // Pages forward, clamped to the last day, so with seven days an index of 5 plus a page of
        // 4 becomes 6.
        dayAdapter.setScrollIndex(dayAdapter.getScrollIndex() + dayAdapter.getPageSize());
        rvDays.smoothScrollToPosition(dayAdapter.getScrollIndex());
        imgBackward.setVisibility(View.VISIBLE);
        imgForward.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClicked() {
        // toFixTimes returns null when every hour is checked or no hour is checked, and that null
        // goes to the view model unchanged; buildDays reads a null list back as every slot
        // checked.
        viewModel.setFixTimes(toFixTimes(days));
        getActivity().onBackPressed();
    }

    /**
     * Returns the adapter's center position, falling back to 0 when the adapter is not built yet
     * or getCenterPosition returns null.
     */
    public final int readSelectedPosition() {
        int selectedPosition = 0;
        if (dayAdapter != null) {
            Integer position = dayAdapter.getCenterPosition();
            if (position != null) {
                selectedPosition = position;
            }
        }
        return selectedPosition;
    }

    public final void setupViews() {
        // Setup data
        days = buildDays(viewModel.getFixTimes());

        // Setup day adapter
        dayAdapter = new DayAdapter(getActivity(), days);
        // Both grids are pointed at the chosen day's own slot lists. The change runs in a later
        // pass of the UI thread through post, not inside the day checkbox click that calls this
        // listener.
        dayAdapter.setOnDaySelectedListener(position -> {
            rvDays.post(() -> {
                morningAdapter.updateHours(days.get(position).getMorningHours());
                nightAdapter.updateHours(days.get(position).getNightHours());
            });
        });

        rvDays.setLayoutManager(new LinearManagerSpeedy(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvDays.setAdapter(dayAdapter);
        rvDays.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Every scroll state change, not just idle, records the current center position,
                // so the arrow buttons page from wherever the user left the row.
                dayAdapter.setScrollIndex(readSelectedPosition());

                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // The view can be unbound while a scroll is still reporting states; rvDays is
                    // then null.
                    if (rvDays == null) {
                        return;
                    }
                    // Once motion stops, scrolls so the recorded index is brought into view.
                    rvDays.smoothScrollToPosition(dayAdapter.getScrollIndex());

                    // A false result means the row is at its right end, so only the backward arrow
                    // is left visible.
                    if (!rvDays.canScrollHorizontally(1)) {
                        rvDays.stopScroll();
                        imgBackward.setVisibility(View.VISIBLE);
                        imgForward.setVisibility(View.INVISIBLE);
                    } else {
                        imgBackward.setVisibility(View.VISIBLE);
                        imgForward.setVisibility(View.VISIBLE);
                    }

                    // 0 is the first position
                    if (readSelectedPosition() == 0) {
                        // Checked last so it overrides the branch above: at the first position
                        // only the forward arrow shows.
                        imgBackward.setVisibility(View.INVISIBLE);
                        imgForward.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Setup hours adapter
        rvHourMorning.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Both grids start on day 0, matching DayAdapter's initial selectedIndex of 0; buildDays
        // yields seven days, so index 0 exists.
        morningAdapter = new HourAdapter(days.get(0).getMorningHours());
        rvHourMorning.setAdapter(morningAdapter);
        rvHourNight.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        nightAdapter = new HourAdapter(days.get(0).getNightHours());
        rvHourNight.setAdapter(nightAdapter);
    }

    public final void loadSchedule() {
        // The schedule comes straight from the view model, so the progress bar is hidden before
        // setupViews runs.
        progressSettingTime.setVisibility(View.GONE);
        setupViews();

        // "?" stands in for whichever end of the period the view model does not have.
        String startDate = "?";
        String endDate = "?";
        if (viewModel.getStartDate() != null) {
            startDate = viewModel.getDateFormat().format(viewModel.getStartDate());
        }
        if (viewModel.getEndDate() != null) {
            endDate = viewModel.getDateFormat().format(viewModel.getEndDate());
        }

        tvCycleTime.setText(getString(2131887021, startDate, endDate));
    }

    public final List<DaySchedule> buildDays(List<FixTime> fixTimes) {
        // Needs at least seven entries. These titles are also the key that buildDays and
        // toFixTimes use to map a day back to its weekday number.
        String[] titles = getResources().getStringArray(2130903048);
        // A null list means no restriction, so every slot starts checked; a non-null list, even an
        // empty one, starts everything unchecked and then checks only the listed ranges.
        boolean checked = fixTimes == null;

        List<DaySchedule> days = new ArrayList<>();
        for (int i=0; i<7; i++) {
            ArrayList<HourSlot> morningHours = new ArrayList<>();
            ArrayList<HourSlot> nightHours = new ArrayList<>();
            for (int hour=0; hour<12; hour++) {
                // Slot index h is labeled h + 1 but holds hour h of the day (or h + 12 for night),
                // so index 0 is labeled "01 am" and covers 00:00 to 00:59.
                String name = String.format(Locale.US, "%02d", hour + 1);
                morningHours.add(new HourSlot(name + " am", checked));
                nightHours.add(new HourSlot(name + " pm", checked));
            }
            days.add(new DaySchedule(titles[i], morningHours, nightHours));
        }

        if (fixTimes == null) {
            return days;
        }

        for (FixTime fixTime : fixTimes) {
            int startTimeDayOfWeek = fixTime.getStartTimeDayOfWeek();
            if (startTimeDayOfWeek != fixTime.getEndTimeDayOfWeek()) {
                // A range that spans two days is only logged; it is still applied to the start day
                // alone.
                DebugLog.logInvalidPrecondition();
            }

            String targetTitle = null;
            DaySchedule target = null;
            // Weekday numbers 1 to 7 map to list indices 0 to 6. Any other value leaves target
            // null, so the range is skipped below.
            switch (startTimeDayOfWeek) {
                case 1:
                    target = days.get(0);
                    targetTitle = getResources().getString(2131887026);
                    break;
                case 2:
                    target = days.get(1);
                    targetTitle = getResources().getString(2131887024);
                    break;
                case 3:
                    target = days.get(2);
                    targetTitle = getResources().getString(2131887028);
                    break;
                case 4:
                    target = days.get(3);
                    targetTitle = getResources().getString(2131887029);
                    break;
                case 5:
                    target = days.get(4);
                    targetTitle = getResources().getString(2131887027);
                    break;
                case 6:
                    target = days.get(5);
                    targetTitle = getResources().getString(2131887023);
                    break;
                case 7:
                    target = days.get(6);
                    targetTitle = getResources().getString(2131887025);
                    break;
                default:
                    DebugLog.logInvalidPrecondition();
            }

            // Also checks that the title at that index equals the string for that weekday, so if
            // the title array and the string resources disagree, the range is dropped rather than
            // written onto the wrong day.
            if (target == null || !target.getTitle().equals(targetTitle))
            {
                DebugLog.logInvalidPrecondition();
                continue;
            }

            int startTime = fixTime.getStartTimeHourOfDay();
            int endTime = fixTime.getEndTimeHourOfDay(); // inclusive
            // Only hours are used, not minutes. For example, start 9 and end 13 checks morning
            // slots 9 to 11 and night slots 0 and 1 (hours 12 and 13).
            for (int hour=startTime; hour<=endTime; hour++) {
                List<HourSlot> slots;
                int h;
                if (hour < 12) {
                    slots = target.getMorningHours();
                    h = hour;
                } else {
                    slots = target.getNightHours();
                    h = hour - 12;
                }
                slots.get(h).setChecked(true);
            }
        }

        return days;
    }

    /**
     * Turns each day back into FixTime ranges, one for each run of consecutive checked hours; a
     * range starts at minute 0 of its first hour and ends at minute 59 of its last. Days whose
     * title matches none of the seven strings produce nothing.
     */
    public final List<FixTime> toFixTimes(List<DaySchedule> days) {
        List<FixTime> result = new ArrayList<>();
        boolean allChecked = true; // True while every hour is checked
        for (DaySchedule day: days) {
            int dayOfWeek = 0;
            if (day.getTitle().equals(getResources().getString(2131887026)))
            {
                dayOfWeek = 1;
            }
            else if (day.getTitle().equals(getResources().getString(2131887024)))
            {
                dayOfWeek = 2;
            }
            else if (day.getTitle().equals(getResources().getString(2131887028)))
            {
                dayOfWeek = 3;
            }
            else if (day.getTitle().equals(getResources().getString(2131887029)))
            {
                dayOfWeek = 4;
            }
            else if (day.getTitle().equals(getResources().getString(2131887027)))
            {
                dayOfWeek = 5;
            }
            else if (day.getTitle().equals(getResources().getString(2131887023)))
            {
                dayOfWeek = 6;
            }
            else if (day.getTitle().equals(getResources().getString(2131887025)))
            {
                dayOfWeek = 7;
            }
            else
            {
                continue;
            }

            // Copies the morning list, so the addAll below leaves the day's own list unchanged.
            // Index i of the combined list is hour i of the day: 0 to 11 morning, 12 to 23 night.
            List<HourSlot> slots = new ArrayList<>(day.getMorningHours());
            slots.addAll(day.getNightHours());

            int startHour = -1;
            for (int hour = 0; hour <= 23; hour++) {
                // Stops early if a day holds fewer than 24 slots.
                if (hour >= slots.size()) {
                    DebugLog.logInvalidPrecondition();
                    break;
                }

                if (!slots.get(hour).isChecked()) {
                    // There is at least one unchecked hour
                    allChecked = false;
                }

                // Example: hours 8, 9, 10 and 20 to 23 checked. Hour 8 opens a run and hour 11
                // closes it as 8:00 to 10:59; hour 20 opens a second run that is still open at the
                // end, which closes it below as 20:00 to 23:59.
                if (startHour < 0 && slots.get(hour).isChecked()) {
                    // Start recording
                    startHour = hour;
                } else if (startHour >= 0 && !slots.get(hour).isChecked()) {
                    // Hour record ends
                    result.add(new FixTime(dayOfWeek, startHour, 0, dayOfWeek, hour - 1, 59));
                    startHour = -1;
                }
            }
            if (startHour >= 0) {
                // Range still open, so it runs until 23:59
                result.add(new FixTime(dayOfWeek, startHour, 0, dayOfWeek, 23, 59));
            }
        }
        // Null when every hour of every matched day is checked, or when no range was found at all;
        // otherwise the list of ranges.
        return allChecked || result.size() <= 0 ? null : result;
    }


    /**
     * Shows the day titles as checkboxes in which only selectedIndex is checked, so the row acts
     * as a single-choice selector. scrollIndex is a clamped position used by the paging arrows.
     */
    public static class DayAdapter extends CheckableAdapter<DayAdapter.DayViewHolder> {
        public List<DaySchedule> days;
        public int scrollIndex = 0;

        // Indicated day selected by user
        public int selectedIndex = 0;
        public OnDaySelectedListener listener;

        public DayAdapter(Activity activity, List<DaySchedule> days) {
            super(activity, 4);
            this.days = days;
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131558558, parent, false);
            return new DayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            super.bindCheckable(holder, position);

            DaySchedule day = days.get(position);
            holder.checkBox.setText(day.getTitle());
            holder.checkBox.setOnClickListener(null);
            holder.checkBox.setChecked(position == selectedIndex);
            // Captures the bound position. A tap moves the selection there, rebinds every row so
            // only that box stays checked, then notifies the listener. setupViews sets that
            // listener right after creating the adapter, before any tap can happen.
            holder.checkBox.setOnClickListener(v -> {
                selectedIndex = position;
                notifyDataSetChanged();
                listener.onDaySelected(position);
            });
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        public void setOnDaySelectedListener(OnDaySelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Clamps into the range 0 to size - 1. With an empty list an index of 0 falls into the
         * second branch and becomes -1.
         */
        public void setScrollIndex(int scrollIndex) {
            if (scrollIndex < 0) {
                this.scrollIndex = 0;
            } else if (scrollIndex >= days.size()) {
                this.scrollIndex = days.size() - 1;
            } else {
                this.scrollIndex = scrollIndex;
            }
        }

        public int getScrollIndex() {
            return scrollIndex;
        }

        public Integer getCenterPosition() {
            // The result may be null; readSelectedPosition treats null as 0.
            return super.findPositionAt(50);
        }

        public interface OnDaySelectedListener {
            void onDaySelected(int position);
        }

        public class DayViewHolder extends CheckableAdapter.CheckableViewHolder {
            public CheckBox checkBox;

            public DayViewHolder(View view) {
                super(view);
                checkBox = view.findViewById(R.id.checkbox);
            }
        }
    }

    /**
     * Binds each checkbox straight to its HourSlot with no copy, so toggling a box changes the
     * day's schedule itself.
     */
    public static class HourAdapter extends RecyclerView.Adapter<HourAdapter.HourViewHolder> {
        public List<HourSlot> hours;

        public HourAdapter(List<HourSlot> hours) {
            this.hours = hours;
        }

        @Override
        public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558559, parent, false);
            return new HourViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HourViewHolder holder, int position) {
            HourSlot hour = hours.get(position);
            holder.checkBox.setText(hour.getText());
            // Cleared before setChecked: a recycled holder still carries the listener of the slot
            // it showed before, and restoring the state would otherwise write that state into the
            // old slot.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(hour.isChecked());
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                hour.setChecked(isChecked);
            });
        }

        @Override
        public int getItemCount() {
            return hours.size();
        }

        public void updateHours(List<HourSlot> hours) {
            // Swaps in the selected day's list by reference and rebinds every cell.
            this.hours = hours;
            notifyDataSetChanged();
        }

        public static class HourViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public HourViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.hour_checkbox);
            }
        }
    }

    /**
     * The title doubles as the weekday key. morningHours holds hours 0 to 11 and nightHours holds
     * hours 12 to 23, twelve slots each as built by buildDays.
     */
    public static class DaySchedule {
        public String title;
        public List<HourSlot> morningHours;
        public List<HourSlot> nightHours;

        public DaySchedule(String title, ArrayList<HourSlot> morningHours, ArrayList<HourSlot> nightHours) {
            this.title = title;
            this.morningHours = morningHours;
            this.nightHours = nightHours;
        }

        public List<HourSlot> getMorningHours() {
            return morningHours;
        }

        public List<HourSlot> getNightHours() {
            return nightHours;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A mutable flag shared between the adapter and the schedule: text is fixed at creation and
     * checked follows the checkbox.
     */
    public static class HourSlot {
        public String text;
        public boolean checked;

        public HourSlot(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
