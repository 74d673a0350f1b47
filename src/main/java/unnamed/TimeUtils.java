package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

    public static String formatBackendDate(Date date, SimpleDateFormat format, TimeZone from, TimeZone to) {
        long time = date.getTime();
        SimpleDateFormat formatter = (SimpleDateFormat) format.clone();
        formatter.setTimeZone(to);
        return formatter.format(new Date(time + TimeZone.getDefault().getOffset(time) - from.getOffset(time)));
    }
}
