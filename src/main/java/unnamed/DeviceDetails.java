package unnamed;

/**
 * What the app knows of a device when it adds it to the account: the factory data read from the
 * device and where it is used. Each field may be null when unknown; the backend stores it as sent.
 */
public class DeviceDetails {
    public String devicesId;
    public String country;
    public String latitude;
    public String longitude;
    public String createDate;
    public String productType;
    public String batchNum;
    public String serialId;
    public String btAddress;
    public String warrantyCode;

    public String getWarrantyCode() {
        return warrantyCode;
    }
}
