/*
 * Wi-Fi security kinds, each pairing a string tag with an integer code; UNKNOW uses -1 and NONE
 * uses 0.
 */
package unnamed;

public enum WifiSecurity {
    PSK("wpa", 2), EAP("eap", 3), WEP("wep", 1),
    UNKNOW("unknow", -1), NONE("default", 0);

    public String tag;
    public int code;

    WifiSecurity(String tag, int code) {
        this.tag = tag;
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
