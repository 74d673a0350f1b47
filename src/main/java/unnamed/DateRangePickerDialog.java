/*
 * Shows a dialog with two tabbed date pickers, one for the start and one for the end of a range,
 * and reports the chosen dates through a listener when the set button is pressed. Callers
 * configure it through the setters and public fields before it is shown, because onCreateView
 * reads those values once to apply limits, initial dates, button captions and tab labels. On API
 * 26 and later, when details are enabled, a text view shows both formatted dates and is refreshed
 * whenever either picker changes. Both buttons dismiss the dialog, but only the set button calls
 * the listener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tw.welvavo.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangePickerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional limits applied to the pickers in onCreateView; a null date leaves that picker's own
     * limit unchanged. Only setMaxDates assigns the max dates, so the min dates can be set only
     * through these public fields.
     */
    public Date startMaxDate;
    public Date endMaxDate;
    public Date startMinDate;
    public Date endMinDate;
    public TabHost tabHost;
    public DatePicker startPicker;
    public DatePicker endPicker;
    public Button setButton;
    public Button cancelButton;
    /**
     * Called from onClick when the set button is pressed; it must be assigned before that click,
     * since onClick calls it without a null check.
     */
    public OnRangeSelectedListener listener;
    public TabHost.TabSpec startTabSpec;
    public TabHost.TabSpec endTabSpec;
    public Drawable startIcon;
    public Drawable endIcon;
    public String startLabel;
    public String endLabel;
    /**
     * Both captions replace the layout's captions only when both are non-null; if either is null,
     * both buttons keep their layout text.
     */
    public String confirmText;
    public String cancelText;

    /**
     * Months are zero-based, as in Calendar and DatePicker. The defaults of 0 and -1 fail the year
     * > 1000, month >= 0 and day >= 1 checks in onCreateView, so a picker keeps its own current
     * date until setStartDate or setEndDate supplies a full date.
     */
    public int startYear = 0;
    public int startMonth = -1;
    public int startDay = 0;
    public int endYear = 0;
    public int endMonth = -1;
    public int endDay = 0;

    /**
     * Enables the live period text, which appears only on API 26 and later even when this is true.
     */
    public boolean showDetails;


    public interface OnRangeSelectedListener {
        void onRangeSelected(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear);
    }

    public void setRangeListener(DateRangePickerDialog.OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The button flag is ignored, so this behaves exactly like the one-argument overload.
     */
    public void setRangeListener(OnRangeSelectedListener listener, boolean button) {
        this.listener = listener;
    }

    /**
     * The tabs use these labels, with the icons, only when both are non-null; otherwise both tabs
     * fall back to the string resources. The period text checks each label separately and falls
     * back per label.
     */
    public void setTabLabels(String start, String end) {
        this.startLabel = start;
        this.endLabel = end;
    }

    public void setMaxDates(Date start, Date end) {
        this.startMaxDate = start;
        this.endMaxDate = end;
    }

    public void setShowDetails(boolean show) {
        this.showDetails = show;
    }

    /**
     * The month is zero-based, so setEndDate(y, 0, 31) selects day 31 of the first month of year
     * y. A year of 1000 or below is not applied at all.
     */
    public void setEndDate(int year, int month, int day) {
        this.endYear = year;
        this.endMonth = month;
        this.endDay = day;
    }

    public void setStartDate(int year, int month, int day) {
        this.startYear = year;
        this.startMonth = month;
        this.startDay = day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.date_range_picker, container, false);
        // Removes the title bar; Window.requestFeature takes effect only before the window's
        // content is set, which is why it runs while the view is still being built.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.tabHost = (TabHost) v.findViewById(R.id.tabHost);
        this.setButton = (Button) v.findViewById(R.id.but_set_time_range);
        this.cancelButton = (Button) v.findViewById(R.id.but_cancel);
        if (this.confirmText != null && this.cancelText != null) {
            this.setButton.setText(this.confirmText);
            this.cancelButton.setText(this.cancelText);
        }
        this.startPicker = (DatePicker) v.findViewById(R.id.start_date_picker);
        this.endPicker = (DatePicker) v.findViewById(R.id.end_date_picker);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.tabHost = (TabHost) v.findViewById(R.id.tabHost);
        this.setButton = (Button) v.findViewById(R.id.but_set_time_range);
        this.cancelButton = (Button) v.findViewById(R.id.but_cancel);
        this.startPicker = (DatePicker) v.findViewById(R.id.start_date_picker);
        // DatePicker takes its limits as milliseconds since the epoch, hence getTime().
        if (this.startMaxDate != null) {
            this.startPicker.setMaxDate(this.startMaxDate.getTime());
        }

        if (this.endMaxDate != null) {
            this.endPicker.setMaxDate(this.endMaxDate.getTime());
        }

        if (this.startMinDate != null) {
            this.startPicker.setMinDate(this.startMinDate.getTime());
        }

        if (this.endMinDate != null) {
            this.endPicker.setMinDate(this.endMinDate.getTime());
        }

        if (this.startYear > 1000 && this.startMonth >= 0 && this.startDay >= 1) {
            this.startPicker.updateDate(this.startYear, this.startMonth, this.startDay);
        }

        if (this.endYear > 1000 && this.endMonth >= 0 && this.endDay >= 1) {
            this.endPicker.updateDate(this.endYear, this.endMonth, this.endDay);
        }

        final TextView periodText = (TextView) v.findViewById(R.id.txt_periodo);
        // Medium-style date in the device's default locale, used for both lines of the period
        // text.
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        final String startText = this.startLabel == null ? this.getString(R.string.title_tab_start_date) : this.startLabel;
        final String endText = this.endLabel == null ? this.getString(R.string.ttile_tab_end_date) : this.endLabel;
        // The change listeners are installed only when both conditions hold. Otherwise the period
        // text is never filled, and its visibility is left as the layout defines it.
        if (Build.VERSION.SDK_INT >= 26 && this.showDetails) {
            periodText.setVisibility(View.VISIBLE);
            final Calendar startCalendar = Calendar.getInstance();
            final Calendar endCalendar = Calendar.getInstance();
            // Calendar.set changes only the year, month and day, so the current time of day
            // remains, and the medium date format does not show it.
            startCalendar.set(this.startPicker.getYear(), this.startPicker.getMonth(), this.startPicker.getDayOfMonth());
            endCalendar.set(this.endPicker.getYear(), this.endPicker.getMonth(), this.endPicker.getDayOfMonth());
            String startPeriod = startText + " " + df.format(startCalendar.getTime()) + '\n';
            String endPeriod = endText + " " + df.format(endCalendar.getTime());
            // setText followed by append builds two lines: the start label and date, a newline,
            // then the end label and date.
            periodText.setText(startPeriod);
            periodText.append(endPeriod);
            // Each listener takes its own picker's date from the callback and reads the other
            // picker through the static getters, so the text always shows both current dates.
            this.startPicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker picker, int year, int month, int day) {
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    startDate.set(year, month, day);
                    endDate.set(DateRangePickerDialog.getEndPicker(DateRangePickerDialog.this).getYear(), DateRangePickerDialog.getEndPicker(DateRangePickerDialog.this).getMonth(), DateRangePickerDialog.getEndPicker(DateRangePickerDialog.this).getDayOfMonth());
                    String start = startText + " " + df.format(startDate.getTime()) + '\n';
                    String end = endText + " " + df.format(endDate.getTime());
                    periodText.setText(start);
                    periodText.append(end);
                }
            });
            this.endPicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker picker, int year, int month, int day) {
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    startDate.set(DateRangePickerDialog.getStartPicker(DateRangePickerDialog.this).getYear(), DateRangePickerDialog.getStartPicker(DateRangePickerDialog.this).getMonth(), DateRangePickerDialog.getStartPicker(DateRangePickerDialog.this).getDayOfMonth());
                    endDate.set(year, month, day);
                    String start = startText + " " + df.format(startDate.getTime()) + '\n';
                    String end = endText + " " + df.format(endDate.getTime());
                    periodText.setText(start);
                    periodText.append(end);
                }
            });
        }

        // Both buttons share onClick, which tells them apart by comparing the clicked view with
        // setButton.
        this.setButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.tabHost.findViewById(R.id.tabHost);
        // setup must run before any tab is added, because this TabHost comes from an inflated
        // layout.
        this.tabHost.setup();
        // Each tab shows a view group from the same layout; the tags start and end identify the
        // two tabs.
        this.startTabSpec = this.tabHost.newTabSpec("start");
        this.startTabSpec.setContent(R.id.start_date_group);
        this.endTabSpec = this.tabHost.newTabSpec("end");
        this.endTabSpec.setContent(R.id.end_date_group);
        if (this.endLabel != null && this.startLabel != null) {
            this.startTabSpec.setIndicator(this.startLabel, this.startIcon);
            this.endTabSpec.setIndicator(this.endLabel, this.endIcon);
        } else {
            this.startTabSpec.setIndicator(this.getString(R.string.title_tab_start_date));
            this.endTabSpec.setIndicator(this.getString(R.string.ttile_tab_end_date));
        }

        this.tabHost.addTab(this.startTabSpec);
        this.tabHost.addTab(this.endTabSpec);
        return v;
    }

    /**
     * Static accessors that the anonymous change listeners use to reach the other picker.
     */
    public static DatePicker getEndPicker(DateRangePickerDialog rangePicker) {
        return rangePicker.endPicker;
    }

    public static DatePicker getStartPicker(DateRangePickerDialog rangePicker) {
        return rangePicker.startPicker;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and the cancel button does nothing
        // beyond this dismissal.
        this.dismiss();
        if (v == this.setButton) {
            // Arguments are day, month and year for the start, then for the end, with months
            // zero-based as DatePicker reports them.
            this.listener.onRangeSelected(this.startPicker.getDayOfMonth(), this.startPicker.getMonth(), this.startPicker.getYear(), this.endPicker.getDayOfMonth(), this.endPicker.getMonth(), this.endPicker.getYear());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A DialogFragment can run without a dialog, and then there is no window to size.
        if (this.getDialog() == null) {
            return;
        }

        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, so the dialog spans
        // the full width and wraps its content height.
        this.getDialog().getWindow().setLayout(-1, -2);
    }
}
