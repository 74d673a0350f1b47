/*
 * Turns a "host:port" string resource into a socket address, splitting at the last colon; a value
 * without a colon makes substring throw.
 */
package unnamed;

import android.content.Context;

import java.net.InetSocketAddress;

/**
 * Reads a "host:port" setting of the doorbell helpers.
 */
public class DeviceAddress {

    public static InetSocketAddress fromSetting(Context context, int resId) {
        String value = context.getString(resId);
        int colon = value.lastIndexOf(':');
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }
}
