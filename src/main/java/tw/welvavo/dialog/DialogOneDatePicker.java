/*
 * Date picker dialog built on the material date time picker library. It opens on a given date,
 * blocks dates before the moment it is built, and remembers the year, month and day the user taps.
 * The remembered year is applied again once the view is created, and the selectable years run up
 * to baseYear plus 300.
 */
package tw.welvavo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.util.Calendar;
import java.util.Date;

import androidx.core.content.ContextCompat;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

public class DialogOneDatePicker extends DatePickerDialog {

    /**
     * Month values follow Calendar's zero-based numbering, so March is 2.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public int baseYear = 2020;

    public DialogOneDatePicker(Context context, Date selected, OnDateSetListener listener){
        super();
        Calendar cal = Calendar.getInstance();
        cal.setTime(selected);
        initialize(
                listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        setAccentColor(ContextCompat.getColor(context, 2131099901));
        // The earliest selectable date is the moment of construction.
        setMinDate(Calendar.getInstance());
    }

    @Override
    public void onYearSelected(int year) {
        this.selectedYear = year;
        super.onYearSelected(year);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        this.selectedMonth = month;
        this.selectedDay = day;
        super.onDayOfMonthSelected(year, month, day);
    }

    @Override
    public int getMaxYear() {
        // With baseYear 2020, the last selectable year is 2320.
        return baseYear + 300;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the stored year through onYearSelected once the view exists, so the picker shows
        // that year.
        onYearSelected(selectedYear);
    }

    public void present(FragmentManager fragmentManager){
        super.show(fragmentManager, "Datepickerdialog");
    }
}
