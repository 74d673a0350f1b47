/*
 * Holds the sharing-time part of a shared-device record as Gson maps it from the backend, and
 * converts it to and from local values. Active and expiry times, weekly fixed windows and an
 * hour-based time zone arrive as backend strings and numbers. The export methods turn them into
 * Date, FixTime and TimeZone values through a cached time zone that setTimeZone resets. FixTime
 * encodes each weekly window as a "start~end" string in UTC. SharedPinPriority and
 * BackendSharedPinPriority turn a six-character PIN plus a priority into a share number masked by
 * a random scheduler number, and recover them again.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.DebugLog;
import unnamed.TimeUtils;

public abstract class SharedDeviceInfoBase extends DeviceInfoBase {

	/**
	 * Pattern used both to parse backend date strings and to format outgoing ones, always with UTC
	 * as the backend side.
	 */
	public static final SimpleDateFormat BACKEND_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.US);
    public static final TimeZone BACKEND_TIME_ZONE = TimeZone.getTimeZone("UTC");

    /**
     * Exact lengths calculateShareNumber demands: the PIN must have 6 characters and the scheduler
     * number 12 digits, otherwise it returns null.
     */
    public static final int PIN_SIZE = 6;
	public static final int SCHEDULER_NUMBER_SIZE = 12;

	/**
	 * Offset from UTC in hours, possibly fractional: 8.0 means UTC+8 and 5.5 means UTC+5:30.
	 */
	@SerializedName("time_zone")
	public Double timeZone;
	/**
	 * Cache built from timeZone by exportTimeZone; transient so Gson neither writes nor reads it.
	 */
	public transient TimeZone deviceSharedRecordTimeZone;

	public static final int SHARE_MODE_ALL_THE_TIME = 0; // 永遠打開
	public static final int SHARE_MODE_RANGE_TIME = 1; // 指定時間可打開
	public static final int SHARE_MODE_FIX_TIME = 2; // 堅定時間可打開

	/**
	 * The same string is read two ways: exportActiveTime parses it as a backend date string, while
	 * exportActiveEpochTimeToDate reads it as whole seconds since the epoch.
	 */
	@SerializedName("active_time")
	public String activeTime;

	@SerializedName("expiry_time")
	public String expiryTime;

	/**
	 * Each entry is one weekly window "start~end" that FixTime.convertFromBackendFixTimeStr can
	 * decode.
	 */
	@SerializedName("fix_time")
	public List<String> fixTime;

	@SerializedName("share_number")
	public String share_number;

	@SerializedName("scheduler_number")
	public String schedulerNumber;

	/**
	 * Returns null when either the time zone or the active time is missing; otherwise the backend
	 * string is parsed with the resolved zone as the preferred zone.
	 */
	public Date exportActiveTime() {
		TimeZone timeZone = exportTimeZone();
		if (timeZone == null) {
			return null;
		}
		if (activeTime == null) {
			return null;
		}
		return convertFromBackendDateStr(activeTime, timeZone);
	}
	
	/**
	 * Treats activeTime as epoch seconds, so "60" gives one minute past the epoch; a non-numeric
	 * value throws NumberFormatException. A missing time zone still yields null.
	 */
	public Date exportActiveEpochTimeToDate() {
		TimeZone timeZone = exportTimeZone();
		if (timeZone == null) {
			return null;
		}
		if (activeTime == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		dateFormat.setTimeZone(timeZone);

		Date date = new Date(Long.parseLong(activeTime) * 1000);
		dateFormat.format(date);
		return date;
	}

	public Date exportExpiryTime() {
		TimeZone timeZone = exportTimeZone();
		if (timeZone == null) {
			return null;
		}
		if (expiryTime == null) {
			return null;
		}
		return convertFromBackendDateStr(expiryTime, timeZone);
	}
	
	public Date exportExpiryEpochTimeToDate() {
		TimeZone timeZone = exportTimeZone();
		if (timeZone == null) {
			return null;
		}
		if (expiryTime == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		dateFormat.setTimeZone(timeZone);

		Date date = new Date(Long.parseLong(expiryTime) * 1000);
		dateFormat.format(date);
		return date;
	}

	/**
	 * Null if the zone or the list is missing, and null for the whole list if any entry fails to
	 * decode.
	 */
	public List<FixTime> exportFixTime() {
		TimeZone timeZone = exportTimeZone();
		if (timeZone == null) {
			return null;
		}
		if (fixTime == null) {
			return null;
		}
		return convertFromBackendFixTimeStr(fixTime, timeZone);
	}

	/**
	 * Builds the TimeZone once from the hour offset and reuses it; setTimeZone clears the cache so
	 * the next call rebuilds it.
	 */
	public TimeZone exportTimeZone() {
		if (deviceSharedRecordTimeZone == null) {
			if (timeZone == null) {
				return null;
			}
			deviceSharedRecordTimeZone = convertFromBackendTimeZone(timeZone);
		}
		return deviceSharedRecordTimeZone;
	}

	/**
	 * Parsing is handed to TimeUtils with the backend pattern, UTC as the source zone and the
	 * caller's preferred zone.
	 */
	public static Date convertFromBackendDateStr(String backendDateStr, TimeZone timeZonePrefer) {

		if (backendDateStr == null) {
			return null;
		}

		Date ret = TimeUtils.parseBackendDate(backendDateStr, BACKEND_DATE_FORMAT, BACKEND_TIME_ZONE, timeZonePrefer);
		if (ret == null) {
            return null;
        }
		return ret;
	}

	/**
	 * All-or-nothing: one undecodable entry, or an empty input list, makes the result null rather
	 * than a partial list.
	 */
	public static List<FixTime> convertFromBackendFixTimeStr(List<String> backendFixTimeStr, TimeZone timeZonePrefer) {
		List<FixTime> retList = new ArrayList<>();

		for (String oneFixTime : backendFixTimeStr) {
			FixTime addFixTime = FixTime.convertFromBackendFixTimeStr(oneFixTime,timeZonePrefer);
			if (addFixTime == null) {
				return null;
			}
			retList.add(addFixTime);
		}

		if (retList.size() < 1) {
			DebugLog.logInvalidPrecondition();
			return null;
		}

		return retList;
	}

	/**
	 * Converts hours to milliseconds through whole minutes: 5.5 gives 330 minutes and 19,800,000
	 * ms. The device default zone is kept when its raw offset already matches; otherwise a
	 * fixed-offset zone is built that reuses the default's ID.
	 */
	public static TimeZone convertFromBackendTimeZone(Double backendTimeZone) {
		int minuteOffset = (int)(backendTimeZone * 60);
		int millisecondOffset = minuteOffset * 1000 * 60;
		TimeZone ret = TimeZone.getDefault();
		if (ret.getRawOffset() != millisecondOffset) {
			ret = new SimpleTimeZone(millisecondOffset, ret.getID());
		}

		return ret;
	}

	/**
	 * A null date is rejected up front; formatting goes from the given zone into UTC via
	 * TimeUtils.
	 */
	public static String convertToBackendDateStr(Date date, TimeZone timeZone) {
		if (date == null) {
			DebugLog.logInvalidPrecondition();
			return null;
		}

		String retDateStr = TimeUtils.formatBackendDate(date, BACKEND_DATE_FORMAT, timeZone, BACKEND_TIME_ZONE);
		if (retDateStr == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
		return retDateStr;
	}

	/**
	 * An empty list is refused before any work, and any window that fails to encode makes the
	 * whole result null.
	 */
	public static List<String> convertToBackendFixTimeStr(List<FixTime> fixTimes, TimeZone timeZone) {
		if (fixTimes.size() < 1) {
			DebugLog.logInvalidPrecondition();
			return null;
		}

		List<String> retList = new ArrayList<>();
		for (FixTime fixTime : fixTimes) {
			String backendFixTimeStr = fixTime.convertToBackendFixTimeStr(timeZone);
			if (backendFixTimeStr == null) {
				return null;
			}
			retList.add(backendFixTimeStr);
		}

		if (retList.size() < 1) {
			DebugLog.logInvalidPrecondition();
			return null;
		}

		return retList;
	}

	/**
	 * The active time is now, and the expiry is the same instant 100 years later, both written as
	 * backend strings from the given zone.
	 */
	public void setActiveAndExpiryToAllTheTime(TimeZone timeZone) {
		Calendar calendar = Calendar.getInstance();
		
		Date active = calendar.getTime();
		String activeString = convertToBackendDateStr(active, timeZone);
		activeTime = activeString;

		calendar.add(Calendar.YEAR, 100);
		Date expiry = calendar.getTime();
		String expiryString = convertToBackendDateStr(expiry, timeZone);
		expiryTime = expiryString;
	}

	/**
	 * Stores only the raw offset in hours, so daylight saving is ignored: 19,800,000 ms becomes
	 * 330 minutes, then 5.5.
	 */
	public void setTimeZone(TimeZone timeZone) {
		int minuteOffset = timeZone.getRawOffset() / 1000 / 60;
		this.timeZone = minuteOffset / 60.0;
		deviceSharedRecordTimeZone = null;
	}

	/**
	 * A weekly window held two ways: minute offsets from Monday 00:00 in the range [0, 10079], and
	 * day, hour and minute fields. Each constructor fills in the other form.
	 */
	public static class FixTime {

		public int startTimeOffsetMinuteBaseMonday;
		public int endTimeOffsetMinuteBaseMonday;
		public int startTimeDayOfWeek;
		public int startTimeHourOfDay;
		public int startTimeMinute;
		public int endTimeDayOfWeek;
		public int endTimeHourOfDay;
		public int endTimeMinute;

		/**
		 * Separates the start and end parts of one backend window string.
		 */
		public static final String SPLIT_KEY = "~";
		/**
		 * Added to the hour count when encoding and removed when decoding. It keeps the number
		 * positive when a zone shift moves a Monday-morning time before Monday 00:00: Monday 00:00
		 * at UTC+8 encodes as hour 92, not -8.
		 */
		public static final int HOUR_OFFSET_ENCODE = 100;
		public static final int HOUR_OFFSET_DECODE = -100;

		/**
		 * [0, 10079].
		 */
		public static final int TIME_OFFSET_MINUTE_MAX = 7 * 24 * 60 - 1;
		/**
		 * = TIME_OFFSET_MINUTE_MAX + 1.
		 */
		public static final int TIME_OFFSET_MINUTE_OVERFLOW = TIME_OFFSET_MINUTE_MAX + 1;

		/**
		 * Seconds and milliseconds keep their current values, but every offset is a difference
		 * from this same baseline, so they cancel.
		 */
		public static Calendar exportBaselineCalendar() {
			// Backend counts 0~24*60 minutes as "Monday"
			// So calculation will based on the Monday of this week

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			return calendar;
		}

		/**
		 * Backend specs.
		 *
		 * @param startTimeDayOfWeek        {@link Calendar#MONDAY} ~ {@link Calendar#SUNDAY}.
		 * @param startTimeHourOfDay        [0, 23].
		 * @param startTimeMinute           [0, 59].
		 * @param endTimeDayOfWeek          {@link Calendar#MONDAY} ~ {@link Calendar#SUNDAY}.
		 * @param endTimeHourOfDay          [0, 23].
		 * @param endTimeMinute             [0, 59].
		 */
		public FixTime(int startTimeDayOfWeek, int startTimeHourOfDay, int startTimeMinute,
						  int endTimeDayOfWeek, int endTimeHourOfDay, int endTimeMinute) {
			this.startTimeDayOfWeek = startTimeDayOfWeek;
			this.startTimeHourOfDay = startTimeHourOfDay;
			this.startTimeMinute = startTimeMinute;
			this.endTimeDayOfWeek = endTimeDayOfWeek;
			this.endTimeHourOfDay = endTimeHourOfDay;
			this.endTimeMinute = endTimeMinute;

			// Offsets are minute differences from the baseline Monday. For example, Wednesday
			// 13:15 gives 2*1440 + 13*60 + 15 = 3675.
			Calendar baseline = exportBaselineCalendar();

			Calendar startTime = (Calendar) baseline.clone();
			// Uses a Monday-first week, so the chosen day is placed in the week that starts at the
			// baseline Monday.
			startTime.setFirstDayOfWeek(Calendar.MONDAY);
			startTime.set(Calendar.DAY_OF_WEEK, this.startTimeDayOfWeek);
			startTime.set(Calendar.HOUR_OF_DAY, this.startTimeHourOfDay);
			startTime.set(Calendar.MINUTE, this.startTimeMinute);
			startTimeOffsetMinuteBaseMonday = (int) ((startTime.getTimeInMillis() - baseline.getTimeInMillis()) / 1000 / 60);

			Calendar endTime = (Calendar) baseline.clone();
			endTime.setFirstDayOfWeek(Calendar.MONDAY);
			endTime.set(Calendar.DAY_OF_WEEK, this.endTimeDayOfWeek);
			endTime.set(Calendar.HOUR_OF_DAY, this.endTimeHourOfDay);
			endTime.set(Calendar.MINUTE, this.endTimeMinute);
			endTimeOffsetMinuteBaseMonday = (int) ((endTime.getTimeInMillis() - baseline.getTimeInMillis()) / 1000 / 60);
		}

		/**
		 * Reverse of the other constructor: adding 3675 minutes to Monday 00:00 reads back as
		 * Wednesday, 13, 15.
		 */
		public FixTime(int startTimeOffsetMinuteBaseMonday, int endTimeOffsetMinuteBaseMonday) {
			this.startTimeOffsetMinuteBaseMonday = startTimeOffsetMinuteBaseMonday;
			this.endTimeOffsetMinuteBaseMonday = endTimeOffsetMinuteBaseMonday;

			Calendar baseline = exportBaselineCalendar();

			Calendar startTime = (Calendar) baseline.clone();
			startTime.add(Calendar.MINUTE, this.startTimeOffsetMinuteBaseMonday);
			startTimeDayOfWeek = startTime.get(Calendar.DAY_OF_WEEK);
			startTimeHourOfDay = startTime.get(Calendar.HOUR_OF_DAY);
			startTimeMinute = startTime.get(Calendar.MINUTE);

			Calendar endTime = (Calendar) baseline.clone();
			endTime.add(Calendar.MINUTE, this.endTimeOffsetMinuteBaseMonday);
			endTimeDayOfWeek = endTime.get(Calendar.DAY_OF_WEEK);
			endTimeHourOfDay = endTime.get(Calendar.HOUR_OF_DAY);
			endTimeMinute = endTime.get(Calendar.MINUTE);
		}

		/**
		 * Decodes "start~end", where each part is hours since Monday 00:00 UTC plus 100, followed
		 * by two minute digits. For example, "10130" with a UTC+8 zone gives hour 1 and minute 30,
		 * plus 480 minutes, so 570: Monday 09:30 local.
		 */
		public static FixTime convertFromBackendFixTimeStr(String backendFixTimeStr, TimeZone timeZoneDefine) {
			if (backendFixTimeStr == null) {
				DebugLog.logError("Invalid backendFixTimeStr = " + backendFixTimeStr);
				return null;
			}

			String[] backendTimeStrArray = backendFixTimeStr.split(SPLIT_KEY);
			// Exactly one separator is required; anything else is logged and rejected.
			if (backendTimeStrArray.length != 2) {
				DebugLog.logError("Invalid backendFixTimeStr = " + backendFixTimeStr);
				return null;
			}
			backendTimeStrArray[0] = backendTimeStrArray[0].trim();
			backendTimeStrArray[1] = backendTimeStrArray[1].trim();

			int retTimeOffsetMinute[] = new int[backendTimeStrArray.length];
			// Minutes to add to move a backend UTC time into the given zone: +480 for UTC+8.
			int minuteOffset = (timeZoneDefine.getRawOffset() - BACKEND_TIME_ZONE.getRawOffset()) / 1000 / 60;

			try {
				for (int i = 0; i < backendTimeStrArray.length; ++i) {
					String backendTimeStr = backendTimeStrArray[i];
					int dayHourMinuteBaseSunday;

					// The last two characters are the minute and everything before them is the
					// shifted hour count.
					String minutePart = backendTimeStr.substring(backendTimeStr.length() - 2);
					int minute = Integer.parseInt(minutePart);
					if (minute < 0 || minute >= 60) {
						DebugLog.logError("Invalid minutePart, backendFixTimeStr = " + backendFixTimeStr);
						return null;
					}

					String hourDayPart = backendTimeStr.substring(0, backendTimeStr.length() - 2);
					int hour = Integer.parseInt(hourDayPart) + HOUR_OFFSET_DECODE;

					dayHourMinuteBaseSunday = hour * 60 + minute + minuteOffset;

					int dayHourBaseSunday = dayHourMinuteBaseSunday / 60;
					minute = dayHourMinuteBaseSunday % 60;
					dayHourMinuteBaseSunday = dayHourBaseSunday * 60 + minute;
					// Java's % keeps the sign, so the value is wrapped twice into [0, 10079]. For
					// example, -90 becomes 9990, which is Sunday 22:30 of the week.
					dayHourMinuteBaseSunday = ((dayHourMinuteBaseSunday % TIME_OFFSET_MINUTE_OVERFLOW) + TIME_OFFSET_MINUTE_OVERFLOW) % TIME_OFFSET_MINUTE_OVERFLOW;

					retTimeOffsetMinute[i] = dayHourMinuteBaseSunday;
				}
			} catch (NumberFormatException e) {
				DebugLog.logError("backendFixTimeStr = " + backendFixTimeStr + ", e =" + e.toString());
				return null;
			}

			return new FixTime(retTimeOffsetMinute[0], retTimeOffsetMinute[1]);
		}

		/**
		 * Validates the fields, maps Monday..Sunday to 0..6, and encodes hours from Monday plus
		 * 100, then minutes. It shifts by the destination minus source raw offset. For example,
		 * Monday 09:30 at UTC+8 into UTC gives (109*60 + 30) - 480 = 6090, written as "10130".
		 */
		private String convertToTimeStr(int dayOfWeek, int hourOfDay, int minute, TimeZone timeZoneSrc, TimeZone timeZoneDst) {

			if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
				DebugLog.logInvalidPrecondition();
				return null;
			}

			if (hourOfDay < 0 || hourOfDay > 23) {
				DebugLog.logInvalidPrecondition();
				return null;
			}

			if (minute < 0 || minute > 59) {
				DebugLog.logInvalidPrecondition();
				return null;
			}

			// 0123456 means MON TUE WED THU FRI SAT SUN
			if (dayOfWeek == Calendar.SUNDAY) {
				dayOfWeek = 6;
			} else {
				dayOfWeek -= Calendar.MONDAY;
			}

			int dayHourMinuteBaseMonday = dayOfWeek * 24 + hourOfDay + HOUR_OFFSET_ENCODE;
			dayHourMinuteBaseMonday = dayHourMinuteBaseMonday * 60 + minute;
			dayHourMinuteBaseMonday = dayHourMinuteBaseMonday + (timeZoneDst.getRawOffset() - timeZoneSrc.getRawOffset()) / 1000 / 60;

			int dayHourBaseMonday = dayHourMinuteBaseMonday / 60;
			minute = dayHourMinuteBaseMonday % 60;
			dayHourMinuteBaseMonday = dayHourBaseMonday * 60 + minute;

			int hour = dayHourMinuteBaseMonday / 60;
			minute = dayHourMinuteBaseMonday % 60;

			String ret = String.format(Locale.US, "%d%02d", hour, minute);
			return ret;
		}

		/**
		 * Both ends are encoded into UTC. An end earlier in the week than its start crosses into
		 * the next week: adding 16800 adds 168 hours to the hour part, so Sunday 22:00 to Monday
		 * 02:00 becomes "26600~27000".
		 */
		public String convertToBackendFixTimeStr(TimeZone timeZone) {

			String retStart = convertToTimeStr(startTimeDayOfWeek, startTimeHourOfDay, startTimeMinute, timeZone, BACKEND_TIME_ZONE);
			String retEnd = convertToTimeStr(endTimeDayOfWeek, endTimeHourOfDay, endTimeMinute, timeZone, BACKEND_TIME_ZONE);
			if (retStart == null || retEnd == null) {
				return null;
			}

			if (endTimeOffsetMinuteBaseMonday < startTimeOffsetMinuteBaseMonday) {
				int tmp = Integer.parseInt(retEnd);
				tmp += 7 * 24 * 100;
				retEnd = "" + tmp;
			}

			return retStart + SPLIT_KEY + retEnd;
		}

		public int getStartTimeOffsetMinuteBaseMonday() {
			return startTimeOffsetMinuteBaseMonday;
		}

		public int getEndTimeOffsetMinuteBaseMonday() {
			return endTimeOffsetMinuteBaseMonday;
		}

		public int getStartTimeDayOfWeek() {
			return startTimeDayOfWeek;
		}

		public int getStartTimeHourOfDay() {
			return startTimeHourOfDay;
		}

		public int getStartTimeMinute() {
			return startTimeMinute;
		}

		public int getEndTimeDayOfWeek() {
			return endTimeDayOfWeek;
		}

		public int getEndTimeHourOfDay() {
			return endTimeHourOfDay;
		}

		public int getEndTimeMinute() {
			return endTimeMinute;
		}

	}

	/**
	 * A PIN paired with a backend priority code; only 0, 1 and 2 can be encoded.
	 */
	public static class SharedPinPriority {

		public String pin;
		public int backendPriority;

		public SharedPinPriority(String pin, int backendPriority) {
			this.pin = pin;
			this.backendPriority = backendPriority;
		}

		public String getPin() {
			return pin;
		}

		public int getBackendPriority() {
			return backendPriority;
		}

		/**
		 * Each call draws a new scheduler number, so the same PIN and priority give a different
		 * share number every time.
		 */
		public BackendSharedPinPriority exportBackendSharedPinPriority() {
			String schedulerNumber = generateSchedulerNumber();
			String shareNumber = calculateShareNumber(this, schedulerNumber);
			if (shareNumber == null) {
				return null;
			}
			return new BackendSharedPinPriority(shareNumber, schedulerNumber);
		}

		/**
		 * Twelve random decimal digits; a leading zero is possible and parseLong accepts it later.
		 */
		public static String generateSchedulerNumber() {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < SCHEDULER_NUMBER_SIZE; ++i) {
				sb.append(random.nextInt(10));
			}
			return sb.toString();
		}

		/**
		 * Interleaves the PIN with the priority's six-character marker and reads the result as
		 * hex. It then XORs that with the decimal scheduler number and writes the result in
		 * decimal. For example, PIN "123456" with priority 0 gives hex "1A2A3A4A5A6A". The PIN
		 * must therefore be hex digits, or Long.valueOf throws.
		 */
		public static String calculateShareNumber(SharedPinPriority sharedPinPriority, String schedulerNumber) {
			String pin = sharedPinPriority.getPin();
			int backendPriority = sharedPinPriority.getBackendPriority();

			String pinPriorityStr;
			switch (backendPriority) {
				case 0:
					pinPriorityStr = "AAAAAA";
					break;
				case 1:
					pinPriorityStr = "777777";
					break;
				case 2:
					pinPriorityStr = "555555";
					break;
				default:
					DebugLog.logInvalidPrecondition();
					return null;
			}
			if (pin.length() != PIN_SIZE || schedulerNumber.length() != SCHEDULER_NUMBER_SIZE) {
				DebugLog.logInvalidPrecondition();
				return null;
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < PIN_SIZE; ++i) {
				sb.append(pin.charAt(i));
				sb.append(pinPriorityStr.charAt(i));
			}
			String string = sb.toString();
			long pinPriority = Long.valueOf(string, 16);
			long scheduler = Long.parseLong(schedulerNumber);
			return String.valueOf(pinPriority ^ scheduler);
		}
	}

	public static class BackendSharedPinPriority {

		public String shareNumber;
		public String schedulerNumber;

		public BackendSharedPinPriority(String shareNumber, String schedulerNumber) {
			this.shareNumber = shareNumber;
			this.schedulerNumber = schedulerNumber;
		}

		public String getShareNumber() {
			return shareNumber;
		}

		public String getSchedulerNumber() {
			return schedulerNumber;
		}

		public SharedPinPriority exportSharedPinPriority() {
			return calculateSharedPinPriority(shareNumber, schedulerNumber);
		}

		/**
		 * Undoes calculateShareNumber, since XOR with the same scheduler number restores the
		 * interleaved value. That value is printed as twelve uppercase hex digits, and characters
		 * are dealt alternately to the PIN and the priority marker. A result wider than twelve
		 * digits, or an unknown marker, yields null.
		 */
		public static SharedPinPriority calculateSharedPinPriority(String shareNumber, String schedulerNumber) {
			long share = Long.parseLong(shareNumber);
			long scheduler = Long.parseLong(schedulerNumber);
			long pinPriority = share ^ scheduler;
			String pinPriorityStr = String.format("%012X", pinPriority);

			if (pinPriorityStr.length() != 2 * PIN_SIZE) {
				DebugLog.logError("pinPriorityStr = " + pinPriorityStr);
				return null;
			}

			StringBuilder pinStr = new StringBuilder();
			StringBuilder priorityStr = new StringBuilder();

			for (char c : pinPriorityStr.toCharArray()) {
				if (pinStr.length() <= priorityStr.length()) {
					pinStr.append(c);
				} else {
					priorityStr.append(c);
				}
			}
			String pin = pinStr.toString();
			String priority = priorityStr.toString();
			priority = priority.toUpperCase();

			int backendPriority;
			switch (priority) {
				case "AAAAAA":
					backendPriority = 0;
					break;
				case "777777":
					backendPriority = 1;
					break;
				case "555555":
					backendPriority = 2;
					break;
				default:
					DebugLog.logInvalidPrecondition();
					return null;
			}

			SharedPinPriority ret = new SharedPinPriority(pin, backendPriority);
			return ret;
		}

	}
}
