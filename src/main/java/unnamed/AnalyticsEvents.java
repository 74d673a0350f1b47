/*
 * Sends analytics to the FirebaseAnalytics instance for the application context. Each log method
 * fills a Bundle of string parameters and logs it under a fixed event name. The set methods write
 * a user property, and updateUserId writes the user ID. Several methods start from addAccountId,
 * which adds the signed-in account's ID and returns null for IDs listed in the
 * analytics_account_blacklist resource; in that case the caller logs nothing. Some events also go
 * through addCellphoneInfo to attach the phone's API level, ABI, manufacturer and model. The class
 * holds no fields; the account, devices and settings are read from DeviceConfigStore and
 * PKApplication at each call.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.accessories.LedLight;
import tw.welvavo.product.accessories.RelaysTrigger;
import tw.welvavo.product.garage.PkGarage;
import tw.welvavo.product.garage.PkRoller;
import tw.welvavo.product.garage.PkSectional;
import tw.welvavo.product.ipcam.IPCam;
import tw.welvavo.product.sliding.PkSliding;
import tw.welvavo.product.swing.PkSwing;

public class AnalyticsEvents
{
    public static void updateUserId(UserAccount user)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        // With no account, the user ID becomes the four-letter text "null" rather than a Java
        // null. Otherwise the numeric ID is turned into text by joining it with an empty string.
        firebaseAnalytics.setUserId(user == null ? "null" : "" + user.getId());
    }


    //-----------------------------------------------------------------------------------
    // 活動 (Activity)
    //-----------------------------------------------------------------------------------

    /**
     * 使用者登入。<p>
     *
     * @param isSuccess {@code true} 表示登入成功，{@code false} 表示登入失敗。
     */
    public static void logLogIn(boolean isSuccess)
    {
        // No addAccountId call here, so this event is logged even when no account is loaded or the
        // account is blacklisted.
        Bundle params = new Bundle();
        // The boolean is stored as the text "true" or "false"; every parameter in this class is
        // written with putString.
        params.putString("is_success", "" + isSuccess);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("log_in", params);
    }

    /**
     * 使用者從登入頁面進入 APP。<p>
     */
    public static void logAppStartFromLogin()
    {
        Bundle params = addAccountId(new Bundle());
        // A null here means the signed-in account is blacklisted, so the event is dropped. When no
        // account is loaded at all, the bundle comes back without account_id and the event is
        // still logged.
        if (params == null)
        {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        // addCellphoneInfo fills the bundle it is given and returns that same object, so this
        // reassignment keeps the bundle that already holds account_id.
        params = addCellphoneInfo(params);
        firebaseAnalytics.logEvent("app_start_from_login", params);
    }

    /**
     * 使用者從 Splash 頁面進入 APP。<p>
     */
    public static void logAppStartFromSplash()
    {
        Bundle params = addAccountId(new Bundle());
        // Same blacklist gate as logAppStartFromLogin; only the event name differs.
        if (params == null)
        {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        params = addCellphoneInfo(params);
        firebaseAnalytics.logEvent("app_start_from_splash", params);
    }

    /**
     * 使用者從推播通知進入 APP。<p>
     */
    public static void logAppStartFromNotification()
    {
        Bundle params = addAccountId(new Bundle());
        // Same blacklist gate; the phone fields are added before logging.
        if (params == null)
        {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        params = addCellphoneInfo(params);
        firebaseAnalytics.logEvent("app_start_from_notification", params);
    }

    /**
     * 使用者從 logout dialog 離開 APP。<p>
     */
    public static void logAppLeaveFromLogoutDialog()
    {
        Bundle params = addAccountId(new Bundle());
        if (params == null)
        {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        // Unlike the app-start events, the leave events skip addCellphoneInfo and carry only
        // account_id.
        firebaseAnalytics.logEvent("app_leave_from_logout_dialog", params);
    }

    /**
     * 使用者從 exit dialog 離開 APP。<p>
     */
    public static void logAppLeaveFromExitDialog()
    {
        Bundle params = addAccountId(new Bundle());
        if (params == null)
        {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        firebaseAnalytics.logEvent("app_leave_from_exit_dialog", params);
    }


    /**
     * 使用者註冊會員。<p>
     *
     * @param isSuccess {@code true} 表示註冊成功，{@code false} 表示註冊失敗。
     */
    public static void logSignUp(boolean isSuccess)
    {
        // Like logLogIn, there is no account ID and no blacklist check.
        Bundle params = new Bundle();
        params.putString("is_success", "" + isSuccess);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("sign_up", params);
    }


    //-----------------------------------------------------------------------------------
    // 裝置控制 (Device Control)
    //-----------------------------------------------------------------------------------

    /**
     * 進入裝置控制畫面。<p>
     * 依裝置種類記錄不同的 event。<p>
     *
     * @param uid 裝置之 UID。
     */
    public static void logEnterDeviceControlPage(String uid)
    {
        GateDevice device = PKApplication.getDevice(uid);
        // An unknown UID returns before any bundle is built or the blacklist is checked.
        if (device == null)
        {
            return;
        }
        Bundle params = addAccountId(new Bundle());
        if (params == null)
        {
            return;
        }

        // 記錄裝置資訊於 "device_info" 這個 item 中。
        if (device.getDeviceInfo() != null)
        {
            // Live device info is preferred over the cached copy. When both are null, the event is
            // logged without a device_info parameter.
            params.putString("device_info", device.getDeviceInfo());
        }
        else if (device.getDeviceInfoCache() != null)
        {
            params.putString("device_info", device.getDeviceInfoCache());
        }

        // The product's class chooses the event suffix. PkGarage, PkRoller and PkSectional share
        // the garage event. Any other product, including a null one (instanceof is false for
        // null), falls through to the plain enter_device_control_page event.
        EventHandler product = device.getOrCreateProduct();
        if (product instanceof PkSwing)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_swing", params);
        }
        else if (product instanceof PkSliding)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_sliding", params);
        }
        else if (product instanceof PkGarage || product instanceof PkRoller || product instanceof PkSectional)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_garage", params);
        }
        else if (product instanceof IPCam)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_ipcam", params);
        }
        else if (product instanceof RelaysTrigger)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_relays_trigger", params);
        }
        else if (product instanceof LedLight)
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page_led_light", params);
        }
        else
        {
            FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("enter_device_control_page", params);
        }
    }

    /**
     * 裝置連線狀態的資訊。<p>
     *
     * @param uid             裝置的 UID 號碼。
     * @param connectionClass 連線類別。
     * @param status          連線狀態。
     * @param message         連線訊息。
     * @param timeStamp       時間戳記。
     */
    public static void logDeviceConnectionStatus(String uid, String connectionClass, int status, String message, String timeStamp)
    {
        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        // With no account this method drops the event, whereas addCellphoneInfo alone would still
        // log one; the account is needed because user.getId() is read again for the status text
        // below.
        if (user == null)
        {
            return;
        }
        Bundle params = addAccountId(new Bundle());
        if (params == null)
        {
            return;
        }
        // All five arguments and the account ID are joined into one text value under
        // device_connection_status, so this event carries the account ID twice: here and as
        // account_id.
        params.putString("device_connection_status", "uid = " + uid +
                ", user = " + user.getId() +
                ", connectionClass = " + connectionClass +
                ", status = " + status +
                ", message =" + message +
                ", timeStamp" + timeStamp);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("device_connection_status", params);
    }

    /**
     * 使用者對裝置送出命令。<p>
     * 紀錄使用者對裝置送出控制命令的訊息。<p>
     *
     * @param cmd 傳送之命令。
     */
    public static void logSendDeviceCmd(String cmd)
    {
        Bundle params = addAccountId(new Bundle());
        if (params == null)
        {
            return;
        }
        params.putString("cmd", cmd);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getContext());
        // The command goes in before the phone fields, and both end up in the same bundle with
        // account_id.
        params = addCellphoneInfo(params);
        firebaseAnalytics.logEvent("send_device_cmd", params);
    }

    /**
     * 讀取裝置參數的紀錄訊息。<p>
     * 紀錄進行 READ 裝置參數的訊息。<p>
     *
     * @param cmd        傳送之命令。
     * @param deviceInfo 裝置之完整資訊。
     */
    public static void logRpParameter(String cmd, String deviceInfo)
    {
        if (deviceInfo == null)
        {
            return;
        }
        Bundle params = new Bundle();
        // The "cmd" key always holds the fixed label RP with uart_version 2.0; the caller's cmd
        // argument is stored under "data".
        params.putString("cmd", "RP");
        params.putString("uart_version", "2.0");
        params.putString("data", cmd);
        params.putString("device_info", deviceInfo);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("read_parameter", params);
    }

    /**
     * 讀取裝置具備功能的紀錄訊息。<p>
     * 紀錄進行 READ 裝置具備功能的訊息。<p>
     *
     * @param cmd        傳送之命令。
     * @param deviceInfo 裝置之完整資訊。
     */
    public static void logReadFunction(String cmd, String deviceInfo)
    {
        if (deviceInfo == null)
        {
            return;
        }
        Bundle params = new Bundle();
        // This uses the same event name, read_parameter, as logRpParameter; the two are told apart
        // by cmd READ FUNCTION and uart_version 1.0.
        params.putString("cmd", "READ FUNCTION");
        params.putString("uart_version", "1.0");
        params.putString("data", cmd);
        params.putString("device_info", deviceInfo);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("read_parameter", params);
    }

    /**
     * 重設裝置密碼。<p>
     * 紀錄進行重設裝置密碼的訊息。<p>
     *
     * @param product 管理裝置功能實體。
     * @param uid     裝置的 UID 號碼。
     */
    public static void logResetPin(EventHandler product, String uid)
    {
        // If either argument is null, a precondition message is logged and the event is dropped.
        // The product name comes from the handler itself.
        if (product == null || uid == null)
        {
            DebugLog.logInvalidPrecondition();
            return;
        }
        Bundle params = new Bundle();
        params.putString("product_name", product.getProductName());
        params.putString("uid", uid);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("reset_pin", params);
    }

    /**
     * 恢復裝置原廠設定。<p>
     * 紀錄進行恢復裝置原廠設定的訊息。<p>
     *
     * @param product 管理裝置功能實體。
     * @param uid     裝置的 UID 號碼。
     */
    public static void logFactoryDefault(EventHandler product, String uid)
    {
        // Same guard as logResetPin; only the event name differs.
        if (product == null || uid == null)
        {
            DebugLog.logInvalidPrecondition();
            return;
        }
        Bundle params = new Bundle();
        params.putString("product_name", product.getProductName());
        params.putString("uid", uid);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("factory_default", params);
    }


    //-----------------------------------------------------------------------------------
    // 其他 (Others)
    //-----------------------------------------------------------------------------------

    /**
     * 記錄使用者所在國家。<p>
     */
    public static void setCountryProperty()
    {
        Device.SettingsSnapshot settings = PKApplication.getSettingsSnapshot();
        // The country is read from the settings snapshot at call time, so the property only
        // changes when this method is called again.
        FirebaseAnalytics.getInstance(PKApplication.getContext()).setUserProperty("country", settings.getCountry());
    }

    /**
     * 註冊裝置數量的紀錄訊息。<p>
     * 紀錄使用者註冊的裝置總數量。<p>
     */
    public static void setDeviceNumberProperty()
    {
        // A null device list counts as zero devices. The count is sent as text; for example, three
        // devices give "3".
        int amount = 0;
        if (PKApplication.getDevices() != null)
            amount = PKApplication.getDevices().size();
        FirebaseAnalytics.getInstance(PKApplication.getContext()).setUserProperty("device_number", "" + amount);
    }

    /**
     * 記錄 UDID。<p>
     *
     * @param utdidFcm   FCM 之 UDID。
     * @param utdidJpush JPush 之 UDID。
     */
    public static void logTpnsUdid(String utdidFcm, String utdidJpush)
    {
        Bundle params = new Bundle();
        // Both push IDs go into a single event, with no account ID attached.
        params.putString("udid_fcm", utdidFcm);
        params.putString("udid_jpush", utdidJpush);
        FirebaseAnalytics.getInstance(PKApplication.getContext()).logEvent("tpns_udid", params);
    }


    //------------------------------------------------------------------------------------------------
    // Helper Functions
    //------------------------------------------------------------------------------------------------

    /**
     * 將使用者資訊打包進 Bundle 中。<p>
     *
     * @param bundle 要被添加帳號 ID 的 Bundle。
     * @return {@code null} 表示此帳號不統計 event，否則回傳 Bundle（無使用者時不添加帳號 ID）。
     */
    public static Bundle addAccountId(Bundle bundle)
    {
        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        // With no account, an error is logged and the bundle is returned unchanged, so callers
        // still log the event without account_id. Only a blacklisted ID makes this method return
        // null.
        if (user == null)
        {
            DebugLog.logError("Invalid user");
            return bundle;
        }

        // 讀取不統計 event 的 account id。
        int[] blacklist = PKApplication.getContext().getResources().getIntArray(R.array.analytics_account_blacklist);
        // Entries of zero or below are reported and skipped, so they never match. For example,
        // blacklist {0, 42} with account 42 reports the 0 and then returns null on 42.
        for (int i : blacklist)
        {
            if (i <= 0)
            {
                DebugLog.logInvalidPrecondition();
                continue;
            }
            if (i == user.getId())
            {
                return null;
            }
        }

        // The bundle is changed in place and returned, so the caller's bundle and the result are
        // the same object.
        bundle.putString("account_id", "" + user.getId());
        return bundle;
    }

    /**
     * 將手機系統資訊打包進 Bundle 中。<p>
     *
     * @param bundle 要被添加手機系統資訊的 Bundle。
     *
     * @return 添加手機系統資訊後的 Bundle。
     */
    public static Bundle addCellphoneInfo(Bundle bundle)
    {
        // These four fields are always written. The two combined strings below include the account
        // ID, so they are skipped when no account is loaded.
        bundle.putString("cellphone_api", "" + android.os.Build.VERSION.SDK_INT);
        bundle.putString("cellphone_abi", PhoneInfo.getAbi());
        bundle.putString("cellphone_manufacturer", PhoneInfo.getManufacturer());
        bundle.putString("cellphone_model_name", Build.MODEL);

        UserAccount user = DeviceConfigStore.getInstance().getAccount();
        if (user == null)
        {
            DebugLog.logError("Invalid user");
            return bundle;
        }
        String cellphoneTotalOnly = "manufacturer = " + PhoneInfo.getManufacturer() +
                ", abi = " + PhoneInfo.getAbi() +
                ", api = " + Build.VERSION.SDK_INT +
                ", model =" + Build.MODEL;
        bundle.putString("cellphone_total_only", cellphoneTotalOnly);
        // Unlike cellphone_total_only, this string starts with the account ID; for account 7 it
        // reads "7, manufacturer = ...".
        String cellphoneTotal = user.getId() +
                ", manufacturer = " + PhoneInfo.getManufacturer() +
                ", abi = " + PhoneInfo.getAbi() +
                ", api = " + Build.VERSION.SDK_INT +
                ", model = " + Build.MODEL;
        bundle.putString("cellphone_total", cellphoneTotal);

        return bundle;
    }
}
