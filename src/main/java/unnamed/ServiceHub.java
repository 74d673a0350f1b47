package unnamed;

import android.content.Context;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The doorbell-service server a request goes to, picked by server type and language. Type 0 is
 * the account and device server; its address is the "doorbell_cloud_url" setting. The other
 * types (uploads, firmware, app update, value-added services) have no server here, so their
 * requests end with "no service".
 */
public class ServiceHub {
    public final int serverType;
    public final String lang;
    public final int userReason;
    public final int funName;

    public ServiceHub(int serverType, String lang) {
        this(serverType, lang, 0, 0);
    }

    public ServiceHub(int serverType, String lang, int userReason, int funName) {
        this.serverType = serverType;
        this.lang = lang;
        this.userReason = userReason;
        this.funName = funName;
    }

    public String getLang() {
        return lang;
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * A debug server set on HttpManager wins over the setting. Null means no service.
     */
    public String getServerUrl() {
        if (serverType != 0) {
            return null;
        }
        String debug = HttpManager.getInstance().getDebugServer();
        if (debug != null) {
            return debug;
        }
        Context context = PKApplication.getAppContext();
        if (context == null) {
            return null;
        }
        String url = context.getString(R.string.doorbell_cloud_url);
        return url.isEmpty() ? null : url;
    }
}
