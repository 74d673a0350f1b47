package unnamed;

/**
 * Names the firmware the backend is asked about for a device.
 */
public class OtaService {

    /**
     * One product's firmware for one kind of link: a PKRdtConnection board takes a .bin image, an
     * AlphaConnection board a .hex image.
     */
    public static class FirmwareTarget {
        public final String uid;
        public final String productName;
        public final String fileType;

        public FirmwareTarget(String uid, String productName, String fileType) {
            this.uid = uid;
            this.productName = productName;
            this.fileType = fileType;
        }

        /**
         * Null when the product is unknown or the link takes no firmware.
         */
        public static FirmwareTarget create(DeviceChannel connection, String productName) {
            if (connection == null || productName == null || productName.isEmpty()) {
                return null;
            }
            if (connection instanceof AlphaConnection) {
                return new FirmwareTarget(connection.getUID(), productName, ".hex");
            }
            if (connection instanceof tw.selvitro.model.connection.PKRdtConnection) {
                return new FirmwareTarget(connection.getUID(), productName, ".bin");
            }
            return null;
        }

        public String getKey() {
            return productName + fileType;
        }
    }
}
