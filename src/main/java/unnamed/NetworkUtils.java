package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the phone has a network now.
 */
public class NetworkUtils {
    public final Context context;

    public NetworkUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context);
    }

    /**
     * A local-network IPv4 address as one int, first byte lowest (as WifiInfo.getIpAddress gives
     * it); 0 for any other address.
     */
    public static int toLocalAreaCode(java.net.InetAddress address) {
        if (!(address instanceof java.net.Inet4Address)
                || !(address.isSiteLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress())) {
            return 0;
        }
        byte[] b = address.getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
