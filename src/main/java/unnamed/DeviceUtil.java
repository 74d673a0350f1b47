/*
 * Static helpers for device state and UI: a timed wake lock, network and Wi-Fi checks, the SSID,
 * last known location, ringer feedback, the soft keyboard and password visibility. Ringtone
 * playback and vibration keep their state in the static fields player and vibrator, so what
 * playRingtone and vibrate start stays running until stopRingtone, stopVibration or stopAll clears
 * it. The SSID path runs from requestLocationPermission to getWifiSsid and then extractSsid, which
 * trims the quotes. handleRingerMode picks vibration or the ringtone from the current ringer mode.
 */
package unnamed;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class DeviceUtil {
    /**
     * Shared by playRingtone and stopRingtone, so at most one looping ringtone player is held at a
     * time.
     */
    public static MediaPlayer player;
    /**
     * Fetched on the first vibrate call and kept so that stopVibration can cancel the pattern
     * later.
     */
    public static Vibrator vibrator;

    /**
     * Permissions that playRingtone requests when MediaPlayer.create returns null and they are not
     * yet granted.
     */
    public static String[] storagePermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Acquires a bright screen wake lock that times out after ten minutes.
     */
    public static void acquireWakeLock(Context context) {
        try {
            // The application context is used so the service lookup does not hold on to a
            // shorter-lived context such as an Activity.
            context = context.getApplicationContext();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
            // keeps it lit a little longer after the lock ends. The package name serves as the
            // lock tag.
            PowerManager.WakeLock wl = pm.newWakeLock(
                    (PowerManager.SCREEN_BRIGHT_WAKE_LOCK)
                            | PowerManager.ON_AFTER_RELEASE,
                    context.getPackageName()
            );
            // 10 * 60 * 1000L = 600000 ms. The lock is not kept in a field, so this timeout is the
            // only thing that releases it.
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
        } catch (Exception e) {
            // A failure, such as a missing power service, is only logged, and the caller gets no
            // signal of it.
            DebugLog.logError(e.toString());
        }
    }

    public static boolean hasNetworkAccess(Context context) {
        NetworkUtils access = NetworkUtils.getInstance(context);
        return access.isConnected();
    }

    /**
     * Get the {@link WifiInfo} of the currently connected access point
     *
     * @param context Context.
     * @return {@link WifiInfo}.
     */
    public static WifiInfo getWifiConnectionInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // The system has no Wi-Fi service here, so the precondition is logged and null is
        // returned.
        if (wifi == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
        return wifi.getConnectionInfo();
    }

    /**
     * Returns the last known GPS or network location on Android P and newer, or null when it is
     * unavailable or the location permissions are not granted.
     *
     * @param context Context
     * @return the last known location, or null
     */
    public static Location getLastKnownLocation(Context context) {
        Location lastKnown = null;
        // Below API 28 (Android P) null is returned without touching the location service.
        if (Build.VERSION.SDK_INT < 28) {
            return lastKnown;
        }

        LocationManager locationManager = (LocationManager) context.getApplicationContext().
                getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return lastKnown;
        }

        // When both the GPS and network providers are off, null is returned before any permission
        // check.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return lastKnown;
        }

        // Either fine or coarse permission is enough; only when both are denied does the method
        // return null.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        try {
            // GPS is tried first, and the network provider serves only as a fallback. Example: GPS
            // is enabled but has no cached fix, so lastKnown stays null and the network provider's
            // last location is used.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (lastKnown == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ignored) {
            // Any exception from the provider calls yields null instead of reaching the caller.
            return null;
        }

        return lastKnown;
    }

    /**
     * Get Ssid from the currently connected access point
     *
     * @param context Context.
     * @return SSID.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A non-null SSID comes back only while the supplicant state is COMPLETED; see
        // extractSsid.
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        return extractSsid(wifiInfo);
    }

    /**
     * Check that the passive and network location providers are enabled on android M and newer,
     * always return true on older versions.
     *
     * @param context Context
     * @return true if enabled
     */
    public static boolean isLocationEnabled(Context context) {
        // Below Android M (API 23) location is treated as enabled without querying the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        try {
            LocationManager locationManager = (LocationManager) context.getApplicationContext().
                    getSystemService(Context.LOCATION_SERVICE);
            // Both the passive and the network providers must be enabled; GPS alone does not make
            // this true.
            return (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        } catch (Exception e) {
            DebugLog.logError(e.toString());
            // Any failure, including a null location service, is logged and reported as disabled.
            return false;
        }
    }

    /**
     * Shows the current connectivity state through an AlertDialog.
     */
    public static void logNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Without mobile network info the state reads UNKNOWN.
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connecting network counts as online; with no active network the value is false.
        boolean isOnline = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();
        boolean isMetered = cm.isActiveNetworkMetered();

        // The context must be able to host a dialog, such as an Activity, for show() to display
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder sb = new StringBuilder();
        sb.append("isOnline = ");
        sb.append(isOnline);
        sb.append(", ");
        sb.append("isMetered = ");
        sb.append(isMetered);
        sb.append(", ");
        sb.append("wifiState = ");
        sb.append(wifiState);
        sb.append(", ");
        sb.append("mobileState = ");
        sb.append(mobileState);

        // Example message: isOnline = true, isMetered = false, wifiState = CONNECTED, mobileState
        // = DISCONNECTED.
        builder.setTitle("Network check");
        builder.setMessage(sb.toString());
        builder.show();

    }

    public static void handleRingerMode(Context context) {
        // A null context or a missing audio service is logged, and the call ends with no feedback.
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        Context applicationContext = context.getApplicationContext();
        AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        int state = audioManager.getRingerMode();
        // Silent mode gives no feedback, vibrate mode starts the repeating vibration and normal
        // mode plays the looping ringtone. Any other value does nothing.
        switch (state) {
            case AudioManager.RINGER_MODE_SILENT:
                // Silent mode
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // Vibrate mode
                vibrate(applicationContext);
                break;
            // The original context is cast to Activity for the permission request, so callers must
            // pass an Activity context whenever the ringer mode is normal.
            case AudioManager.RINGER_MODE_NORMAL:
                // Normal mode, the device currently allows the ringer to play sound.
                playRingtone(applicationContext, (Activity) context);
                break;
        }
    }

    public static void vibrate(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // The device waits 1000 ms and then vibrates for 1400 ms. Repeat index 0 loops the pattern
        // from the start until stopVibration or stopAll cancels it.
        long[] pattern = {1000, 1400};
        vibrator.vibrate(pattern, 0);
    }

    public static void playRingtone(Context context, Activity activity) {
        // Any previous player is stopped and released first, so only one ringtone plays at a time.
        stopRingtone();
        player = android.media.MediaPlayer.create(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        if (player == null) {
            // Without the storage permission, a permission request with request code 1 is started
            // from the activity. With the permission, a toast asks the user to check the ringtone
            // setting. Either way nothing plays.
            final boolean hasPermissions = EasyPermissions.hasPermissions(context, storagePermissions);
            if (!hasPermissions) {
                PermissionRequest.Builder permissionRequestBuilder = new PermissionRequest.Builder(activity, 1, storagePermissions);
                permissionRequestBuilder.setRationale(2131887108);
                EasyPermissions.requestPermissions(permissionRequestBuilder.build());
            } else ToastUtils.makeToast(context, "Please check the ringtone already been set.", "", Toast.LENGTH_LONG).show();
            return;
        }
        // Looping keeps the ringtone playing until stopRingtone runs.
        player.setLooping(true);
        try {
            player.prepareAsync();
        } catch (Exception e) {
            DebugLog.logPlain(e.getMessage());
        }
        player.start();
    }

    public static void stopAll() {
        stopRingtone();
        stopVibration();
    }

    public static void stopRingtone() {
        // A playing player is stopped first. Any existing player is released.
        if (player != null) {
            // stop() runs only while the player is playing. release() frees it in either case, and
            // the field is then cleared so the next playRingtone creates a new player.
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }
    }

    public static void stopVibration() {
        if (vibrator != null) {
            // Cancels the repeating pattern started by vibrate. Does nothing if vibrate was never
            // called.
            vibrator.cancel();
        }
    }

    /**
     * Returns the current SSID. On Android M and newer, when fine location is not granted,
     * requests the location permissions instead and returns null.
     *
     * @param fragment    instance of fragment which will request permission
     * @param context     instance of context, this is a caller context
     * @param requestCode the request code of the permission request
     * @return the SSID, or null when the permissions were requested.
     */
    public static String requestLocationPermission(Fragment fragment, Context context, int requestCode) {
        String[] permissionsRequested = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // Before M, permissions are granted at install, so the SSID is read straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only fine location is checked, though both fine and coarse are requested.
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest.Builder builder = new PermissionRequest.Builder(fragment, requestCode, permissionsRequested);
                builder.setRationale(2131887108);
                // The result arrives through the fragment's permission callback with requestCode.
                // The caller gets null now and has to call again to read the SSID.
                EasyPermissions.requestPermissions(builder.build());
                return null;
            }
        }

        return DeviceUtil.getWifiSsid(context);
    }

    public static void showKeyboard(Context context, final View view) {
        if (context == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null || view == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Posting defers the work to the view's message queue; if the view is no longer shown by
        // then, nothing happens.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!view.isShown()) return;
                view.requestFocus();
                inputMethodManager.showSoftInput(view, 0);
                // For an EditText the cursor is placed after the existing text.
                if (view instanceof EditText) ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        });
    }

    /**
     * Sets visibility of password to the given text view
     *
     * @param target              instance of text view
     * @param isToBeVisibleOrHide true if it will be visible, false if it will hide
     */
    public static void setPasswordVisible(TextView target, boolean isToBeVisibleOrHide) {
        // A null target is ignored.
        if (target == null) return;
        // HideReturnsTransformationMethod shows the text as typed; otherwise
        // KeyboardUtils.PasswordTransformation is applied.
        target.setTransformationMethod(isToBeVisibleOrHide ?
                HideReturnsTransformationMethod.getInstance() : new KeyboardUtils.PasswordTransformation());

        // The cursor of an EditText is put back at the end of the text after the transformation
        // changes.
        if (target instanceof EditText) ((EditText) target).setSelection(target.getText().length());
    }

    public static String extractSsid(WifiInfo info) {
        // Returns null when the info is missing or the connection is not COMPLETED, for example
        // while the device is still associating or authenticating.
        if (info == null) return null;
        if (info.getSupplicantState() == SupplicantState.COMPLETED) {
            String ssid = info.getSSID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17, UTF-8 SSIDs come back wrapped in double quotes, and the regex
                // strips one leading and one trailing quote. Example: "HomeNet" becomes HomeNet,
                // and an unquoted value is left as is.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid
                            .replaceAll("^\"|\"$", "");
                }
            }
            return ssid;
        }
        return null;
    }
}
