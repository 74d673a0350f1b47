/*
 * Gson request body for a permission transfer on a device, holding its uuid, an integer action
 * code and the new owner's account.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestPermissionTransfer {
    // uuid
    @SerializedName("uuid")
    public String uuid;

    // Transfer action
    @SerializedName("action")
    public Integer action;

    // User's account
    @SerializedName("new_owner_account")
    public String newOwnerAccount;

    public RequestPermissionTransfer(String uuid, int action, String newOwnerAccount){
        this.uuid = uuid;
        this.action = action;
        this.newOwnerAccount = newOwnerAccount;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException if the field was set to null
     * after construction.
     */
    public int getAction() {
        return action;
    }

    public String getNewOwnerAccount() {
        return newOwnerAccount;
    }
    public String getUuid() {
        return uuid;
    }
}
