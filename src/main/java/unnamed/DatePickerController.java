/*
 * Declares what a date picker asks of its controller: which dates are enabled or out of range,
 * year bounds, the minimum date, locale, time zone, formatter, first weekday, theme and scroll
 * orientation. It also declares calls that set the date or year, register a DateSelectionListener
 * and clear the selection.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public interface DatePickerController
{
    boolean isDateEnabled(final int n, final int n2, final int n3);

    Locale getLocale();

    TimeZone getTimeZone();

    DateFormats.DateFormatter getDateFormatter();

    void setDate(final int p0, final int p1, final int p2);

    boolean isOutOfRange(final int p0, final int p1, final int p2);

    void setYear(final int p0);

    int getMinYear();

    int getMaxYear();

    Calendar getMinDate();

    void setCallback(final DatePicker.DateSelectionListener p0);

    int getFirstDayOfWeek();

    Calendar getSelectedDay();

    void clearSelection();

    boolean isThemeDark();

    DatePicker.ColorTheme getColorTheme();

    DatePicker.ScrollOrientation getScrollOrientation();

    int getCurrentView();
}
