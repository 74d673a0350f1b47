/*
 * Camera connection that keeps the camera's time zone and clock in step with the phone over a
 * request/reply handshake of numbered IO-control messages. The outbound methods send only when the
 * session, camera and connection state 1002 are present and the ready flag is set, and they clear
 * ready after sending. The inner handler parses each reply, stores the zone or time string in the
 * outer fields, sets ready again and posts a ConnectionStatusEvent. As a result, at most one of
 * these time-zone requests is outstanding at a time.
 */
package unnamed;

import android.text.format.DateUtils;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;

public class CameraTimezoneSync extends IpCamConnection {
	public String mTimezoneStr = null;
	public String mTimeStr = null;

	public CameraTimezoneSync(ConnectionConfig connectionConfig,
			ConnectionListener listener,
			ConnectionManager manager,
			String email) {
		super(connectionConfig, listener, manager, email);
		this.updatePin(null);
	}
		
	public static class TimezonePayloadBuilder {
		public byte[] buildPayload(int channel) {
			// The request body is just the channel number, converted by ByteUtils.intToBytes.
			return ByteUtils.intToBytes(channel);
		}
	}
	
	public class TimezoneIoctlHandler extends DevInfoSession {
		
		public TimezoneIoctlHandler(int channel) {
			super(channel);
		}
		
		@Override
		public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {
			// The reply header is three 4-byte ints: total size, a time-zone-support flag and an
			// offset. The zone text follows from byte 12.
			if (type == 929) {
				int size = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
				int isSupportTimezone = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
				int diff = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));
				int stringSize = size - 12; // 4 + 4 + 4 = 12
				// Clamps the text length to what the array actually holds. For example, size 20
				// with an 18-byte array gives min(8, 6) = 6, and a size below 12 gives 0.
				stringSize = Math.max(0, Math.min(stringSize, data.length - 12));
				
				byte[] string = new byte[stringSize];
				if (stringSize > 0) {
					System.arraycopy(data, 12, string, 0, stringSize);
				}
				
				// Length up to the first NUL byte, or 0 when there is none
				int position = 0;
				
				for (int i = 0; i < stringSize; i++) {
					if (string[i] == (byte) '\0') {
						position = i;
						break;
					}
					
					position = 0;
				}
						
				try {
					// Storing the zone string here lets a later type 1114 reply format the camera
					// clock in that zone.
					setTimezoneStr(CameraTimezoneSync.this, new String(string, 0, position, "US-ASCII"));
					CameraTimezoneSync.this.ready = true;
					EventBus.getDefault().post(new ConnectionStatusEvent(CameraTimezoneSync.this.uid, 1));
					DebugLog.logPlain("mTimezoneStr: " + getTimezoneStr(CameraTimezoneSync.this) + ", isSupportTimezone: " + isSupportTimezone + ", diff: " + diff + ", size: " + size);
				} catch (UnsupportedEncodingException e) {
					setTimezoneStr(CameraTimezoneSync.this, null);
				}
			} else if (type == 945) {
				// A type 945 reply carries no zone, so the stored zone is cleared. The next
				// sendStreamDisable then sends request 928 again instead of 1113.
				setTimezoneStr(CameraTimezoneSync.this, null);
				CameraTimezoneSync.this.ready = true;
				EventBus.getDefault().post(new ConnectionStatusEvent(CameraTimezoneSync.this.uid, 1));
			} else if (type == 1114) {
				ByteBuffer b = ByteBuffer.wrap(data);
				b.order(ByteOrder.LITTLE_ENDIAN); 
				// The first 8 bytes, read little-endian, are seconds since the epoch; the next
				// line scales them to milliseconds for Date.
				long epochSeconds = b.getLong();
				
				DateUtils.formatElapsedTime(epochSeconds);
				Date date = new Date(epochSeconds * 1000L);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// An ID that TimeZone does not recognise yields GMT, so the stored text is shown
				// as GMT time.
				TimeZone timeZone = TimeZone.getTimeZone(getTimezoneStr(CameraTimezoneSync.this));
				simpleDateFormat.setTimeZone(timeZone);
				setTimeStr(CameraTimezoneSync.this, simpleDateFormat.format(date));
				DebugLog.logPlain("mTimeStr: " + getTimeStr(CameraTimezoneSync.this) + ", mTimezoneStr: " + getTimezoneStr(CameraTimezoneSync.this));
	            
				try {
					CameraTimezoneSync.this.ready = true;
		            Thread thread = new Thread();
					thread.sleep(800);
					EventBus.getDefault().post(new ConnectionStatusEvent(CameraTimezoneSync.this.uid, 1));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				super.receiveIOCtrlData(camera, channel, type, data);
			}
		}
	}
	
	@Override
	public void sendStreamDisable() {
		if (mainSession == null) {
			return;
		}
		
		if (camera == null) {
			return;
		}

		if (connectionState != 1002) {
			return;
		}
		
		if (!ready) {
			return;
		}
		
		// With no known zone yet, the 928 request asks for it; once a zone is stored, the 1113
		// request fetches the camera time instead.
		if (mTimezoneStr == null) {
			sendIOCtrl(camera, mainSession.channel, 928, new AVIOCTRLDEFs.SMsgAVIoctrlTimeZone().parseContent());
		} else {
			sendIOCtrl(camera, mainSession.channel, 1113, new TimezonePayloadBuilder().buildPayload(mainSession.channel));
		}
		
		ready = false;
	}
	
	@Override
	public void syncTimeZone() {
		if (mainSession == null) {
			return;
		}
		
		if (camera == null) {
			return;
		}

		if (connectionState != 1002) {
			return;
		}
		
		if (!ready) {
			return;
		}
		
		TimeZone timeZone1 = Calendar.getInstance().getTimeZone();
		Date date = new Date();
		// Integer division truncates to whole hours toward zero. For example, +5:30 (19800000 ms)
		// gives 5 and "GMT+5"; -3:30 gives -3 and "GMT-3"; and 0 falls to the else branch as
		// "GMT-0".
		int offsetFromUtc = timeZone1.getOffset(date.getTime()) / (60 * 60 * 1000);
		String str = offsetFromUtc > 0 ? "GMT+" + Math.abs(offsetFromUtc) : "GMT-" + Math.abs(offsetFromUtc);
		// The 12 counts the three 4-byte header ints in front of the text, the same layout the
		// type 929 reply is parsed with. For example, "GMT+5" gives 17.
		int size = str.length() + 12;
		DebugLog.logPlain("size: " + size + ", timezoneStr: " + str + ", offsetFromUtc: " + offsetFromUtc);
		sendIOCtrl(camera, mainSession.channel, 944, new AVIOCTRLDEFs.SMsgAVIoctrlTimeZone().parseContent(size, 1, offsetFromUtc, str.getBytes()));
		ready = false;
	}

	@Override
	public String getDefaultPassword() {
		return "<DEFAULT_PASSWORD>";
	}
	
	/**
	 * These static accessors are how the inner handler reads and writes the outer fields. The
	 * setters return the value they stored.
	 */
	public static String getTimezoneStr(CameraTimezoneSync sync) {
        return sync.mTimezoneStr;
     }
     
     public static String setTimezoneStr(CameraTimezoneSync sync, String value) {
        sync.mTimezoneStr = value;
        return value;
     }
     
     public static String getTimeStr(CameraTimezoneSync sync) {
        return sync.mTimeStr;
     }
     
     public static String setTimeStr(CameraTimezoneSync sync, String value) {
        sync.mTimeStr = value;
        return value;
     }

	@Override
	public synchronized void startSession() {
		if (mainSession == null) {
			// The handler is created only on the first call, on channel 0; later calls reuse it
			// and go straight to the superclass.
			handleFailure(1001, null);
			mainSession = new TimezoneIoctlHandler(0);
			mainSession.start();
		}

		super.startSession();
	}

	@Override
	public boolean isTimeSynced() {
		// Until a camera time has been received there is nothing to compare, so the clock counts
		// as synced.
		if (mTimeStr == null) {
			return true;
		}

		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The phone time is formatted in its default zone with the same pattern used for mTimeStr,
		// so the two strings can be compared directly.
		DebugLog.logPlain(simpleDateFormat.format(date) + " vs " + mTimeStr + "-->" + IpCamConnection.isWithinOneMinute(simpleDateFormat.format(date), mTimeStr));
		return IpCamConnection.isWithinOneMinute(simpleDateFormat.format(date), mTimeStr);
	}
	
	@Override
	public String getTimeZoneInfo() {
		// Never returns null: with no camera time yet it returns an empty string.
		if (mTimeStr == null) {
			return "";
		}

		return mTimeStr;
	}

	@Override
	public void setMotionDetect(boolean recording) {
		super.setMotionDetect(recording);
		if (mainSession == null) {
			return;
		}
		
		if (camera == null) {
			return;
		}

		// Unlike the time-zone requests, this one is not gated on ready and does not change it.
		if (connectionState != 1002) {
			return;
		}
		
		int recordResult = 0;
		
		if (recording) {
			// Recording on is sent as value 2 and off as 0.
			recordResult = 2;
		} else {
			recordResult = 0;
		}
		
		sendIOCtrl(camera, mainSession.channel, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(mainSession.channel, recordResult));
	}
}
