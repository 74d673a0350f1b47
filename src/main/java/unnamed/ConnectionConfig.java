package unnamed;

import tw.selvitro.model.backend.ResponseOtaTutk;

/**
 * What a device link needs from the app before it connects: whether it may retry, whether the
 * phone is online, the IOTC start-up, and the Wi-Fi module firmware the backend last offered.
 */
public interface ConnectionConfig {

    boolean isRetryEnabled();

    boolean isNetworkReady();

    /**
     * Starts the IOTC/RDT layer once; later calls return at once. A negative result means it
     * failed and the caller may try again.
     */
    int initialize();

    /**
     * The cached Wi-Fi module firmware offer, or null when none is known yet.
     */
    ResponseOtaTutk getOtaInfo();

    /**
     * Where the MQTT links (WBT01) reach their AWS IoT endpoints.
     */
    IotEndpoint.Settings getSettings();
}
