/*
 * Holds a device's Wi-Fi SSID and SSID suffix, name, password and security type, plus an ID that
 * only setDeviceID fills after construction. Accessors read these values back, and toString prints
 * a summary of them.
 */
package unnamed;

public class DeviceConfig {
    public String deviceID = "";
    public String wifiSSID = "";
    public String deviceName = "";
    public String wifiSSIDSuffix = "";
    /**
     * Defaults to PSK. The constructor takes no security type, so setType is the only way to
     * change it.
     */
    public WifiSecurity type = WifiSecurity.PSK;
    public String devicePwd = "";

    public DeviceConfig(String ssid, String ssid_suffix, String deviceName, String pwd) {
        this.wifiSSID = ssid;
        this.wifiSSIDSuffix = ssid_suffix;
        this.deviceName = deviceName;
        this.devicePwd = pwd;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public String getDevicePwd() {
        return this.devicePwd;
    }

    public WifiSecurity getType() {
        return this.type;
    }

    public void setType(WifiSecurity type) {
        this.type = type;
    }

    public String getWifiSSIDSuffix() {
        return this.wifiSSIDSuffix;
    }

    public String getWifiSSID() {
        return this.wifiSSID;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    // Always throws a NullPointerException.
    public byte[] getBytes() {
        throw null;
    }

    @Override
    public String toString() {
        // Prints wifiSSID and wifiSSIDSuffix joined with no separator inside one quoted value; for
        // example "Home" and "_5G" print as wifiSSID='Home_5G'. deviceName is left out and
        // devicePwd is printed.
        return "APDeviceConfig{deviceID='" + this.deviceID + '\'' + ", wifiSSID='" + this.wifiSSID +
                this.wifiSSIDSuffix + '\'' + ", type='" + this.type + '\'' + ", " +
                "devicePwd='" + this.devicePwd + '\'' + '}';
    }
}
