/*
 * Parses a comma-separated device description into a name, a product code, a variant letter level
 * and a numeric version, and getRank combines the last two into one comparable number.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    // set from constructor
    public String rawInfo;

    // Information extract from raw device Info
    public String deviceName;
    public String productCode;
    public String variant;
    public int variantLevel;
    public String versionText;
    public double version;

    public DeviceInfo(String deviceInfo) {
        rawInfo = deviceInfo;
        String info = deviceInfo.trim();
        String[] deviceInfoArray = info.split(",");
        // Any string without exactly three comma parts is logged and leaves every parsed field at
        // null or zero.
        if (deviceInfoArray.length != 3) {
            DebugLog.logError("Unknown Format, deviceInfo = " + deviceInfo);
            return;
        }
        this.deviceName = deviceInfoArray[0];
        // The product code is the first run of letters followed by digits, e.g. "XY100B" gives
        // "XY100", leaving variant "B" and level 2.
        Pattern pattern = Pattern.compile("[A-Za-z]+[0-9]+");
        Matcher matcher = pattern.matcher(deviceInfoArray[1]);
        if (matcher.find()) {
            this.productCode = matcher.group();
            this.variant = deviceInfoArray[1].replace(this.productCode, "");
            pattern = Pattern.compile("[A-Za-z]");
            matcher = pattern.matcher(this.variant);
            variantLevel = 0;
            if (matcher.find()) {
                // letter index of the variant, 'A' -> 1
                variantLevel = matcher.group().toUpperCase().charAt(0) - 'A' + 1;
            }
        }
        this.versionText = deviceInfoArray[2];
        // Only the first digits.digits run counts, so "v1.5" gives 1.5; without one, version stays
        // 0.
        pattern = Pattern.compile("[0-9]+\\.[0-9]+");
        matcher = pattern.matcher(this.versionText);
        if (matcher.find()) {
            this.version = Double.parseDouble(matcher.group());
        }
    }

    public double getRank() {
        // Variant outweighs version: level 2 with version 1.5 gives 2 + 0.15 = 2.15.
        double rank = this.variantLevel + this.version / 10;
        return (rank);
    }


}
