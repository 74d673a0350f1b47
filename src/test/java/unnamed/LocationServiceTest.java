package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.StartRig;
import tw.welvavo.product.ProductFactory;

/**
 * With tracking on, the main screen starts LocationService, which alerts when the phone comes
 * within 100 m of a gate, naming the nearest one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    static void at(LocationManager lm, double latitude, double longitude) {
        at(lm, latitude, longitude, 10);
    }

    static void at(LocationManager lm, double latitude, double longitude, float accuracy) {
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(accuracy);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
    }

    static Notification alert(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        return null;
    }

    /** Tracking started from the main screen, with two gates; the user has left the app. */
    static ServiceController<LocationService> tracking() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PKApplication.addDevice(new GateDevice("OURANOS", "PKGAT...00021", ProductFactory.createPkProduct("P500BH"), StartRig.GATE,
                "123456", 3, "TW", "Front gate", "25.03", "121.56"));
        // A second gate about 2 km north, last in the list.
        PKApplication.addDevice(new GateDevice("OURANOS", "PKGAT...00023", ProductFactory.createPkProduct("P500BH"), "PKGATE00000000000023",
                "123456", 3, "TW", "Back gate", "25.048", "121.56"));
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("t", "r", 0L, 7, StartRig.EMAIL, "Ann"));
        // Tracking has no switch on screen (the drawer's nav_tracking_service stays disabled).
        DeviceConfigStore.getInstance().preferences.edit().putBoolean("TrackingEnabled", true).apply();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(LocationService.class.getName()));
        assertNotNull("tracking started no LocationService", started);
        // The user leaves the app; tracking goes on.
        main.pause().stop();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return service;
    }

    @Test
    public void comingNearAGateShowsTheApproachAlert() {
        ServiceController<LocationService> service = tracking();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // 300 m from the gate: the service looks, and gives no alert yet. (A round that finds no
        // fix makes the service wait a minute before the next one.)
        StartRig.waitFor("a look 300 m away", 150000, () -> {
            at(lm, 25.0327, 121.56);
            return service.get().searching;
        });
        StartRig.idle();
        assertNull(alert("Front gate"));

        // Then at the gate: the alert names it, not the far one.
        StartRig.waitFor("the approach alert is shown", 150000, () -> {
            at(lm, 25.0303, 121.56);
            return alert("Front gate") != null || alert("Back gate") != null;
        });
        assertNotNull(alert("Front gate"));
        assertNull(alert("Back gate"));
        service.destroy();
    }

    @Test
    public void fixesWithoutAnAccuracyStillFindTheGate() {
        ServiceController<LocationService> service = tracking();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // Both providers report fixes with no accuracy (0): 300 m away, then at the gate.
        StartRig.waitFor("a look 300 m away", 150000, () -> {
            at(lm, 25.0327, 121.56, 0);
            return service.get().searching;
        });
        StartRig.waitFor("the approach alert is shown", 150000, () -> {
            at(lm, 25.0303, 121.56, 0);
            return alert("Front gate") != null;
        });
        service.destroy();
    }
}
