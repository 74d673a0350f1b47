package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Backend dates are wall-clock strings in one zone. A parsed Date carries the wall clock of the
 * preferred zone in the phone's default zone, so that the screens can show it as is, and
 * formatBackendDate reverses that.
 */
public class TimeUtils {

    public static Date parseBackendDate(String dateStr, SimpleDateFormat format, TimeZone from, TimeZone to) {
        SimpleDateFormat parser = (SimpleDateFormat) format.clone();
        parser.setTimeZone(from);
        Date date;
        try {
            date = parser.parse(dateStr);
        } catch (ParseException e) {
            DebugLog.logError("Invalid backend date, dateStr = " + dateStr);
            return null;
        }
        long time = date.getTime();
        return new Date(time + to.getOffset(time) - TimeZone.getDefault().getOffset(time));
    }

    /**
     * True when the two times are at most the given number of milliseconds apart.
     */
    public static boolean isWithin(Date first, Date second, long millis) {
        return Math.abs(first.getTime() - second.getTime()) <= millis;
    }

    /**
     * The zone that is the given number of minutes ahead of GMT; null outside -14 h to +14 h.
     */
    public static TimeZone timeZoneFromOffset(int minutes) {
        if (Math.abs(minutes) > 14 * 60) {
            return null;
        }
        String id = String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        return TimeZone.getTimeZone(id);
    }

    /**
     * The time of a timestamp in seconds since 1970.
     */
    public static Date toDate(long seconds) {
        return new Date(seconds * 1000);
    }

    public static String formatBackendDate(Date date, SimpleDateFormat format, TimeZone from, TimeZone to) {
        long time = date.getTime();
        SimpleDateFormat formatter = (SimpleDateFormat) format.clone();
        formatter.setTimeZone(to);
        return formatter.format(new Date(time + TimeZone.getDefault().getOffset(time) - from.getOffset(time)));
    }
}
