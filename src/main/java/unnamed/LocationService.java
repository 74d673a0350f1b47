/*
 * Runs a foreground service that repeatedly samples device location, finds the nearest gate, and
 * posts a notification on a round where some gate moves within 100 m after a round where none was.
 * onStartCommand checks permissions, fills the shared back-off table, loads the gate list and
 * starts one polling thread. Each round, that thread asks the main-thread handler for single fixes
 * from network and GPS. It busy-waits while onLocationChanged appends them to the shared locations
 * list, then picks the most accurate fix and measures distances. The pause before the next round
 * depends on distance while far from gates and grows while near one. onDestroy clears alive to end
 * the loop.
 */
package unnamed;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;
import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

public class LocationService extends Service implements LocationListener {
    /**
     * Set at the end of each pollOnce to that round's nearestAll; it starts false, so a first
     * round already near a gate posts nothing.
     */
    public boolean searching = false;
    /**
     * Cleared in onDestroy; the poll loop checks it once per round, after the previous sleep ends.
     */
    public boolean alive = true;
    public Context context = null;
    public LocationManager locationManager = null;
    public NotificationManager notificationManager = null;
    public ArrayList<GateDevice> gates = null;
    /**
     * Fixes for the current round, filled by onLocationChanged and the handler's last-known reads
     * and cleared by the poll thread; every access locks this list.
     */
    public ArrayList<Location> locations = new ArrayList<>();
    private static final String CHANNEL_ID = "location_service";
    private Thread pollThread = null;
    /**
     * Static, so it is filled by the first start command and kept across service instances;
     * entries rise in distance, which the scan in pollOnce relies on.
     */
    public static ArrayList<UpdateStep> sampleIntervals;
    public final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Runs on the looper of the thread that created the service, so the poll thread hands location
     * calls over by message instead of making them itself.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 asks each provider for one fresh fix and what 2 copies each provider's last
            // known fix; each provider has its own try, so one failing still lets the other run.
            switch (msg.what) {
                case 1:
                    try {
                        // The service is the listener, so any fix arrives through
                        // onLocationChanged.
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, LocationService.this, null);
                    } catch (SecurityException | IllegalArgumentException e) {
                        Toast.makeText(context, "Request Network location updates failed.", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, LocationService.this, null);
                    } catch (SecurityException | IllegalArgumentException e) {
                        Toast.makeText(context, "Request GPS location updates failed.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try {
                        Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (last != null) {
                            synchronized (locations) {
                                locations.add(last);
                            }
                        }
                    } catch (SecurityException ignored) {}
                    try {
                        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (last != null) {
                            synchronized (locations) {
                                locations.add(last);
                            }
                        }
                    } catch (SecurityException ignored) {}
                    break;
            }
        }
    };

    public LocationService() {
    }

    @Override
    public void onCreate() {
        context = this;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // The channel must exist before startForeground, since buildNotification always uses this
        // channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Location", NotificationManager.IMPORTANCE_DEFAULT));
        }

        EventBus.getDefault().register(this);

        startForeground(hashCode(),
                buildNotification(getString(R.string.running_message),
                        null, -1, 0));
    }

    @Override
    public void onDestroy() {
        // Clearing alive lets the poll thread leave its loop at its next check; unregistering
        // stops refresh events from reloading gates.
        alive = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (locations) {
            locations.add(location);
        }
    }

    /**
     * Locked read used by the poll thread's wait loops.
     */
    private int locationCount() {
        synchronized (locations) {
            return locations.size();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivered on the main thread, so the gate list can be swapped while the poll thread is
     * mid-round.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceListRefreshEvent event) {
        gates = PKApplication.getSyncManager().loadDeviceList(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // context is set only in onCreate; a start command without it is logged and otherwise
        // ignored.
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return super.onStartCommand(intent, flags, startId);
        }

        // Below Android M, permissions are granted at install, so the check is skipped; without
        // permission the command returns without starting polling.
        if (EasyPermissions.hasPermissions(context, permissions)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) {
                return super.onStartCommand(intent, flags, startId);
            }
        } else {
            return super.onStartCommand(intent, flags, startId);
        }

        // Each entry pairs a delay with a distance bound: the first entry whose bound exceeds the
        // nearest gate's distance gives the next round's delay.
        if (sampleIntervals == null) {
            sampleIntervals = new ArrayList<>();
            sampleIntervals.add(new UpdateStep(5 * 1000, 500));
            sampleIntervals.add(new UpdateStep(10 * 1000, 1000));
            sampleIntervals.add(new UpdateStep(15 * 1000, 1500));
            sampleIntervals.add(new UpdateStep(20 * 1000, 2000));
            sampleIntervals.add(new UpdateStep(180 * 1000, 3000));
            sampleIntervals.add(new UpdateStep(600 * 1000, 10000));
        }

        gates = PKApplication.getSyncManager().loadDeviceList(false);

        // A start command that finds the polling thread running only reloads the gate list.
        if (pollThread != null && pollThread.isAlive()) {
            return START_STICKY;
        }

        // sleepMillis lives in this Runnable and searching in the service, so both carry over from
        // one round to the next.
        pollThread = new Thread(new Runnable() {
            public long sleepMillis = 0;

            // Copies the fix and replaces its coordinates, then returns metres via
            // Location.distanceTo; a coordinate string that is not a number throws
            // NumberFormatException, caught neither here nor in run.
            public float distanceTo(Location location, String latitude, String longitude) {
                Location dest = new Location(location);
                dest.setLatitude(Double.valueOf(latitude));
                dest.setLongitude(Double.valueOf(longitude));
                return location.distanceTo(dest);
            }

            @Override
            public void run() {
                while (alive) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    long time = System.currentTimeMillis();

                    // wait up to 5 seconds for both providers to report
                    while (System.currentTimeMillis() - time < 5 * 1000 && locationCount() != 2) {
                    }

                    // Removing updates after the wait keeps a request still pending from
                    // delivering a fix into a later round.
                    locationManager.removeUpdates(LocationService.this);

                    // Last-known fixes are read only when neither provider answered in time.
                    if (locationCount() == 0) {
                        msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        time = System.currentTimeMillis();

                        // If only one provider has a cached fix, the count stays at 1 and this
                        // loop waits the full five seconds.
                        while (System.currentTimeMillis() - time < 5 * 1000 && locationCount() != 2) {
                        }
                    }

                    // With no fix or no gates, the next attempt comes after one minute.
                    // One list per round, as the event handler can replace the field meanwhile.
                    ArrayList<GateDevice> list = gates;
                    // Holding the lock through pollOnce and the clear keeps the handler and
                    // listener from adding fixes while the best one is chosen.
                    synchronized (locations) {
                        if (locations.size() == 0 || list == null || list.size() == 0) {
                            sleepMillis = 60 * 1000;
                        } else {
                            pollOnce(list);
                        }

                        locations.clear();
                    }

                    try {
                        // An interrupt only cuts this sleep short; the loop continues while alive
                        // is set.
                        Thread.sleep(sleepMillis);
                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                }
            }

            public void pollOnce(ArrayList<GateDevice> gates) {
                // found is replaced only by a strictly closer gate, so with equal distances the
                // earlier gate stays.
                GateDevice found = gates.get(0);
                boolean nearestAll = true;
                Location location = null;

                // With several fixes, the one with the smallest getAccuracy() value is used.
                if (locations.size() == 1) {
                    location = locations.get(0);
                } else {
                    // The location == null test forces the first fix to be taken, after which only
                    // strictly smaller values replace it. Example: accuracies 30, 12, 12 pick the
                    // second fix.
                    float accuracy = 0.0F;

                    for (Location l : locations) {
                        if (location == null || l.getAccuracy() < accuracy) {
                            accuracy = l.getAccuracy();
                            location = l;
                        }
                    }
                }

                // The chosen fix is stored app-wide before any distance is computed.
                PKApplication.setLastLocation(location);

                float minDis = Float.MAX_VALUE;
                int index;
                GateDevice gd = null;

                // After this loop gd is the last gate, not the nearest; below it serves only as a
                // non-null check.
                for (index = 0; index < gates.size(); index++) {
                    gd = gates.get(index);
                    float distance = distanceTo(location, gd.getLatitude(), gd.getLongitude());

                    // nearestAll stays true only when every gate is at least 100 m away.
                    if (distance < 100.0F) {
                        nearestAll = false;
                    }

                    if (minDis > distance) {
                        found = gd;
                        minDis = distance;
                    }
                }

                logLocation(location, found, minDis);

                // searching holds the previous round's nearestAll, so this fires only on the round
                // that first comes within 100 m, and names found, the nearest gate. After the loop,
                // index equals gates.size().
                if (searching && !nearestAll && gd != null) {
                    postNotification(hashCode() + index, found, null);
                }

                if (nearestAll) { // if not in found gates' area
                    int i = 0;
                    UpdateStep update = null;
                    // Example: minDis 1200 m is not below 500 or 1000 but is below 1500, so the
                    // next round waits 15 s. Beyond 10000 m the scan ends on the last entry,
                    // giving 600 s.
                    while (i < sampleIntervals.size()) {
                        update = sampleIntervals.get(i);
                        if (minDis < update.getMinDistance()) {
                            break;
                        }
                        i++;
                    }
                    sleepMillis = update.getDelayMillis();
                } else {
                    // Near a gate the delay grows by 5 s per round, capped at 600 s. Example:
                    // after a 15 s delay the next rounds wait 20 s, 25 s, and so on.
                    if ((sleepMillis += 5000) > 600000) {
                        sleepMillis = 600000;
                    }
                }

                searching = nearestAll;
            }
        });
        pollThread.start();

        return START_STICKY;
    }

    /**
     * Every notification opens MainActivity, reusing an instance already on top. The request code
     * keeps PendingIntents apart, and a positive icon replaces the default small icon.
     */
    public final Notification buildNotification(String title, String content, int icon, int requestCode) {
        Notification notification;
        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_small_icon));
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        if (icon > 0)
            builder.setSmallIcon(icon);
        else
            builder.setSmallIcon(R.drawable.notification_small_icon);
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (content != null) {
            builder.setContentText(content);
        }
        notification = builder.build();
        return notification;
    }

    /**
     * With a gate, the title is its name and the body a formatted string with that name and the
     * current date and time. Without one, t becomes the body under the title System. A repeated
     * requestCode replaces the earlier notification.
     */
    public final void postNotification(int requestCode, GateDevice gate, String t) {
        String content;
        String title;
        int icon;
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String dateString = dateFormat.format(new Date());

        if (gate != null) {
            icon = iconFor(gate.getType());
            title = gate.getDeviceName();
            content = context.getString(R.string.notification_msg, title, dateString);
        } else {
            content = t + " " + dateString;
            icon = R.drawable.notification_small_icon;
            title = "System";
        }

        notificationManager.notify(requestCode, buildNotification(title, content, icon, requestCode));
    }

    public final int iconFor(String deviceType) {
        int icon;
        // Checks are substring matches in this order, so a type containing several markers gets
        // the first match's icon; a null type throws.
        if (deviceType.contains("SWING_GATE")) {
            icon = R.drawable.ic_swing_gate;
        } else if (deviceType.contains("SLIDING_GATE")) {
            icon = R.drawable.ic_slide_gate;
        } else if (deviceType.contains("GARAGE_GATE")) {
            icon = R.drawable.ic_overhead_gate;
        } else {
            icon = R.drawable.notification_small_icon;
        }
        return icon;
    }

    /**
     * Builds a line with the user ID (Unknown without an account), the time with colons turned
     * into underscores, coordinates, distance in metres, and the device type when it is not empty.
     */
    public final void logLocation(Location location, GateDevice gate, float distance) {
        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        String userID = user != null ? String.valueOf(user.getId()) : "Unknown";
        java.text.DateFormat df = java.text.DateFormat.getTimeInstance();
        String date = df.format(new Date()).replace(':', '_');
        String o = PhoneInfo.getDeviceType();
        String content = "user:" + userID +
                " " + date + " " + location.getLatitude() + "," + location.getLongitude() +
                " distance:" + distance;

        if (o != null && !o.isEmpty())
            content += " " + o;
    }

    /**
     * One row of the back-off table: delayMillis applies when the nearest gate is closer than
     * minDistance metres.
     */
    public class UpdateStep {
        public long delayMillis;
        public float minDistance;

        public UpdateStep(long delayMillis, float minDistance) {
            this.delayMillis = delayMillis;
            this.minDistance = minDistance;
        }

        public float getMinDistance() {
            return minDistance;
        }

        public long getDelayMillis() {
            return delayMillis;
        }
    }
}
