/*
 * Models the backend's device list reply as four lists: devices the user administers, devices the
 * user uses, devices shared with the user, and per-device display names. Gson fills each list from
 * its JSON key. ShareDevice nests a full Device under devies_info together with the share rules,
 * and DeviceName pairs a uuid with a custom label. Device.updateIntoDevice is the way out of this
 * model: it copies a chosen subset of server values onto an unnamed.Device.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseDeviceList implements Serializable{


    @Expose
    @SerializedName("admin_devices")
    public ArrayList<Device> adminDevices;
    @Expose
    @SerializedName("user_devices")
    public ArrayList<Device> userDevices;
    @Expose
    @SerializedName("share_devices")
    public ArrayList<ShareDevice> shareDevices;
    /**
     * Read from the custom_info key; each entry labels one device by its uuid.
     */
    @Expose
    @SerializedName("custom_info")
    public ArrayList<DeviceName> deviceNames;

    /**
     * Every list starts empty. When Gson builds the object through this constructor, a key absent
     * from the JSON leaves an empty list rather than null.
     */
    public ResponseDeviceList() {
        adminDevices = new ArrayList<>();
        userDevices = new ArrayList<>();
        shareDevices = new ArrayList<>();
        deviceNames = new ArrayList<>();
    }

    public ArrayList<Device> getAdminDevices() {
        return adminDevices;
    }

    public ArrayList<DeviceName> getDeviceNames() {
        return deviceNames;
    }

    public ArrayList<ShareDevice> getShareDevices() {
        return shareDevices;
    }

    public ArrayList<Device> getUserDevices() {
        return userDevices;
    }

    /**
     * Links a device uuid to the name the user gave it. Nothing in this class joins these entries
     * to the device lists; the uuid is the only link.
     */
    public class DeviceName {
        @Expose
        @SerializedName("uuid")
        public String uuid;
        @Expose
        @SerializedName("display_name")
        public String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * Describes one share grant: the sharer's id, the mode, the active and expiry dates,
     * per-weekday flags, a daily period, the authority and groupmodel values, and the shared
     * device itself. All values stay as the backend sends them.
     */
    public class ShareDevice {
        @Expose
        @SerializedName("sharer")
        public Integer sharer;
        @Expose
        @SerializedName("hash")
        public String hash;
        @Expose
        @SerializedName("share_mode")
        public String shareMode;
        @Expose
        @SerializedName("expiry_date")
        public String expireDate;
        @Expose
        @SerializedName("active_date")
        public String activeDate;
        /**
         * The seven day flags are raw strings, not booleans. Any check of a day must compare text,
         * because no conversion happens here.
         */
        @Expose
        @SerializedName("is_active_monday")
        public String isActiveMonday;
        @Expose
        @SerializedName("is_active_tuesday")
        public String isActiveTuesday;
        @Expose
        @SerializedName("is_active_wednesday")
        public String isActiveWednesday;
        @Expose
        @SerializedName("is_active_thursday")
        public String isActiveThursday;
        @Expose
        @SerializedName("is_active_friday")
        public String isActiveFriday;
        @Expose
        @SerializedName("is_active_saturday")
        public String isActiveSaturday;
        @Expose
        @SerializedName("is_active_sunday")
        public String isActiveSunday;

        /**
         * The start and end of a daily period, kept as unparsed strings.
         */
        @Expose
        @SerializedName("start_period_time")
        public String startPeriodTime;
        @Expose
        @SerializedName("end_period_time")
        public String endPeriodTime;

        @Expose
        @SerializedName("authority")
        public Integer authority;
        @Expose
        @SerializedName("groupmodel")
        public Integer groupmodel;

        /**
         * Read from the JSON key devies_info, spelled as the backend sends it. It holds a complete
         * Device record for the shared device.
         */
        @Expose
        @SerializedName("devies_info")
        public Device deviceInfo;

        @Expose
        @SerializedName("id")
        public Integer id;

        @Expose
        @SerializedName("created_at")
        public String createdAt;


        public String getActiveDate() {
            return activeDate;
        }

        public Integer getAuthority() {
            return authority;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Device getDeviceInfo() {
            return deviceInfo;
        }

        public String getEndPeriodTime() {
            return endPeriodTime;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public Integer getGroupmodel() {
            return groupmodel;
        }

        public String getHash() {
            return hash;
        }

        public Integer getId() {
            return id;
        }

        public String getIsActiveFriday() {
            return isActiveFriday;
        }

        public String getIsActiveMonday() {
            return isActiveMonday;
        }

        public String getIsActiveSaturday() {
            return isActiveSaturday;
        }

        public String getIsActiveSunday() {
            return isActiveSunday;
        }

        public String getIsActiveThursday() {
            return isActiveThursday;
        }

        public String getIsActiveTuesday() {
            return isActiveTuesday;
        }

        public String getIsActiveWednesday() {
            return isActiveWednesday;
        }

        public String getShareMode() {
            return shareMode;
        }

        public Integer getSharer() {
            return sharer;
        }

        public String getStartPeriodTime() {
            return startPeriodTime;
        }


    }

    /**
     * A static nested class, so ShareDevice and ResponseGdprAllInfo can use it without an
     * enclosing ResponseDeviceList. It holds one device's identity, location, usage, ownership and
     * sharing-quota values. All are strings except the Integer usage pair.
     */
    public static class Device {
        @Expose
        @SerializedName("product_type")
        public String productType;
        @Expose
        @SerializedName("bt_mac_address")
        public String btAddress;
        @Expose
        @SerializedName("uuid_expiry_date")
        public String uuidExpiryDate;
        @Expose
        @SerializedName("iot_endpoint")
        public String awsIotEndpoint;
        /**
         * Boxed, so absent keys give null. updateIntoDevice passes these through its getters
         * without unboxing them.
         */
        @Expose
        @SerializedName("max_usage")
        public Integer maxUsage;
        @Expose
        @SerializedName("usage")
        public Integer usage;
        @Expose
        @SerializedName("admin_user")
        public String adminUser;
        @Expose
        @SerializedName("original_admin_user")
        public String originalAdminUser;
        @Expose
        @SerializedName("longi")
        public String longitude;
        @Expose
        @SerializedName("lati")
        public String latitude;
        @Expose
        @SerializedName("uuid")
        public String uuid;
        /**
         * Read from devies_type, not product_type; productType is a separate field filled from its
         * own key.
         */
        @Expose
        @SerializedName("devies_type")
        public String product;
        @Expose
        @SerializedName("product_image")
        public String productImage;
        @Expose
        @SerializedName("batch_num")
        public String batchNum;
        @Expose
        @SerializedName("creat_date")
        public String createDate;
        @Expose
        @SerializedName("active_date")
        public String activeDate;
        @Expose
        @SerializedName("serial_id")
        public String serialId;
        /**
         * The country key fills a field named regionCode, which updateIntoDevice does not copy.
         */
        @Expose
        @SerializedName("country")
        public String regionCode;
        /**
         * The share counters arrive as strings, and this class does no arithmetic on them.
         */
        @Expose
        @SerializedName("all_share_times")
        public String allShareTimes;
        @Expose
        @SerializedName("per_month_share_times")
        public String perMonthShareTimes;
        @Expose
        @SerializedName("this_month_share_times")
        public String thisMonthShareTimes;
        @Expose
        @SerializedName("switch_owner_requester")
        public String switchOwnerRequester;
        @Expose
        @SerializedName("switch_owner_date")
        public String switchOwnerDate;
        @Expose
        @SerializedName("switch_owner_identity")
        public String switchOwnerIdentity;
        @Expose
        @SerializedName("switch_owner_info")
        public String switchOwnerInfo;
        @Expose
        @SerializedName("is_change")
        public String isChange;
        @Expose
        @SerializedName("city")
        public String city;
        @Expose
        @SerializedName("uuid_type")
        public String uuidType;

        public String getActiveDate() {
            return activeDate;
        }

        public String getAdminUser() {
            return adminUser;
        }

        public String getAllShareTimes() {
            return allShareTimes;
        }

        public String getAwsIotEndpoint() {
            return awsIotEndpoint;
        }

        public String getBatchNum() {
            return batchNum;
        }

        public String getBtAddress() {
            return btAddress;
        }

        public String getCity() {
            return city;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getIsChange() {
            return isChange;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public Integer getMaxUsage() {
            return maxUsage;
        }

        public String getOriginalAdminUser() {
            return originalAdminUser;
        }

        public String getPerMonthShareTimes() {
            return perMonthShareTimes;
        }

        public String getProduct() {
            return product;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductType() {
            return productType;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getSerialId() {
            return serialId;
        }

        public String getSwitchOwnerDate() {
            return switchOwnerDate;
        }

        public String getSwitchOwnerIdentity() {
            return switchOwnerIdentity;
        }

        public String getSwitchOwnerInfo() {
            return switchOwnerInfo;
        }

        public String getSwitchOwnerRequester() {
            return switchOwnerRequester;
        }

        public String getThisMonthShareTimes() {
            return thisMonthShareTimes;
        }

        public Integer getUsage() {
            return usage;
        }

        public String getUuid() {
            return uuid;
        }

        public String getUuidExpiryDate() {
            return uuidExpiryDate;
        }

        public String getUuidType() {
            return uuidType;
        }

        /**
         * Copies location, usage and maximum usage, the IoT endpoint, the Bluetooth address, the
         * product type, the current and original admin, and the four switch-owner values onto the
         * given device through its setters. Values go across without null checks, so a key missing
         * from the reply is passed on as null. No setter is called for uuid, serial id, the dates,
         * the share counters, city or region code, so the target keeps whatever it already had for
         * those.
         */
        public void updateIntoDevice(unnamed.Device device) {
            device.setLatitude(getLatitude());
            device.setLongitude(getLongitude());
            device.setUsage(getUsage());
            device.setMaxUsage(getMaxUsage());
            device.setAwsIotEndpoint(getAwsIotEndpoint());
            device.setBtAddress(getBtAddress());

            // Only productType is copied; the product value read from devies_type is not.
            device.setProductType(getProductType());

            // The current and original admin come from separate keys, admin_user and
            // original_admin_user, and are copied independently.
            device.setAdminUser(getAdminUser());
            device.setOriginalAdminUser(getOriginalAdminUser());

            device.setSwitchOwnerInfo(getSwitchOwnerInfo());
            device.setSwitchOwnerIdentity(getSwitchOwnerIdentity());
            device.setSwitchOwnerDate(getSwitchOwnerDate());
            device.setSwitchOwnerRequester(getSwitchOwnerRequester());
        }
    }
}
