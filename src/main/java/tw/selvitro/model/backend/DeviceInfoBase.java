package tw.selvitro.model.backend;

/**
 * Gson base of the device-info replies.
 */
public class DeviceInfoBase {
}
