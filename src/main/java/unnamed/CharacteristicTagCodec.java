/*
 * Reads and writes key=value tags packed into a characteristic value string such as
 * "a=1;b=0;n=x%20y". extractTagValue finds one tag's raw text, the parse methods turn it into a
 * Boolean, an Integer or a URL-decoded String, and the encode methods build single "id=value"
 * pieces. Failures return null, and the instance methods log a message prefixed with the device
 * address and the characteristic UUID, so both fields must be set.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class CharacteristicTagCodec
{
    public interface TagMarker {}

    public BluetoothGattCharacteristic characteristic;
    public BluetoothDevice device;

    public CharacteristicTagCodec(final BluetoothGattCharacteristic characteristic, final BluetoothDevice device)
    {
        this.characteristic = characteristic;
        this.device = device;
    }

    /**
     * The contains check rejects strings without "id=". Each ';' segment that starts with the tag
     * is then split on it, and split reads the tag as a regex. For "a=1;b=0" and id "b", the
     * segment "b=0" splits to ["", "0"] and "0" is returned. "b=" splits to an empty array and
     * gives null. A segment after a space, such as " b=0", is not matched because segments are not
     * trimmed before indexOf.
     */
    public static String extractTagValue(final String charValueStr, final String tagId)
    {
        if(charValueStr == null)
            return null;

        final String tag = tagId + "=";
        if(!charValueStr.contains(tag))
            return null;

        final String[] splitStr = charValueStr.trim().split(";");

        for(final String str : splitStr)
        {
            if(str.indexOf(tag) == 0)
            {
                final String[] result = str.trim().split(tag);
                // A segment that holds the tag twice, such as "b=1b=2", splits into three parts,
                // and the loop moves on to the next segment.
                if(result.length == 2)
                    return result[1];
                else if(result.length == 0)
                    return null;
            }
        }

        return null;
    }

    public Boolean parseBooleanTag(final String charValueStr, final String tagId)
    {
        final String tagStr = extractTagValue(charValueStr, tagId);
        if(tagStr == null)
        {
            DebugLog.logPrecondition(
            getDeviceTag() + String.format("charValueStr doesn't include the tagId, char Uuid = %s, charValueStr = %s, tagId = %s", characteristic.getUuid(), charValueStr, tagId));

            return null;
        }

        // Only the exact strings "1" and "0" count. Values such as "true" or " 1" reach the log
        // and return null.
        switch(tagStr)
        {
            case "1":
                return true;

            case "0":
                return false;
        }

        DebugLog.logPrecondition(
        getDeviceTag() + String.format("Invalid tagValueStr, char Uuid = %s, charValueStr = %s, tagId = %s, tagValueStr = %s", characteristic.getUuid(), charValueStr, tagId, tagStr));

        return null;
    }

    public Integer parseIntTag(final String charValueStr, final String tagId)
    {
        final String tagStr = extractTagValue(charValueStr, tagId);
        if(tagStr == null)
        {
            DebugLog.logPrecondition(
            getDeviceTag() + String.format("charValueStr doesn't include the tagId, char Uuid = %s, charValueStr = %s, tagId = %s", characteristic.getUuid(), charValueStr, tagId));

            return null;
        }

        try
        {
            // Signs are accepted, so "-3" gives -3. "3.0" or a number beyond the int range throws
            // and ends in null.
            return Integer.parseInt(tagStr);
        } catch(final NumberFormatException e)
        {
            DebugLog.logPrecondition(
            getDeviceTag() + String.format("Invalid tagValueStr, char Uuid = %s, charValueStr = %s, tagId = %s, tagValueStr = %s", characteristic.getUuid(), charValueStr, tagId, tagStr));

            return null;
        }
    }

    public String parseStringTag(final String charValueStr, final String tagId)
    {
        final String tagStr = extractTagValue(charValueStr, tagId);
        // A missing tag and a decode that yields null both log the same not-included message.
        final String str = urlDecode(tagStr);
        if(str == null)
        {
            DebugLog.logPrecondition(
            getDeviceTag() + String.format("charValueStr doesn't include the tagId, char Uuid = %s, charValueStr = %s, tagId = %s", characteristic.getUuid(), charValueStr, tagId));

            return null;
        }

        return str;
    }

    public static String urlEncode(final String s)
    {
        if(s == null)
            return null;

        try
        {
            // URLEncoder writes spaces as '+', so they are turned into %20, and ':', '?' and '@'
            // are put back as literal characters. ';' and '=' stay escaped, so a value cannot
            // break the tag separators. Example: "a b:c" becomes "a+b%3Ac" and then "a%20b:c".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%3A", ":").replace("%3F", "?").replace("%40", "@");
        } catch(final UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static String urlDecode(final String s)
    {
        if(s == null)
            return null;

        try
        {
            return URLDecoder.decode(s, "UTF-8");
        } catch(final UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public String encodeBooleanTag(final boolean value, final String tagId)
    {
        return String.format("%s=%s", tagId, (value ? "1" : "0"));
    }

    public String encodeIntTag(final int value, final String tagId)
    {
        return String.format("%s=%s", tagId, Integer.toString(value));
    }

    public String encodeStringTag(final String value, final String tagId)
    {
        // Because UTF-8 is always supported, urlEncode returns null here only for a null value.
        final String encStr = urlEncode(value);
        if(encStr == null)
        {
            DebugLog.logPrecondition(
            getDeviceTag() + String.format("Cannot encodeStringToCharValue, char Uuid = %s, value = %s, tagId = %s", characteristic.getUuid(), value, tagId));

            return null;
        }

        return String.format("%s=%s", tagId, encStr);
    }

    public String getDeviceTag()
    {
        return "[" + device.getAddress() + "] ";
    }
}
