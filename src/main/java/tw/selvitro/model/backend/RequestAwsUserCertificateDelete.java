/*
 * Gson request body naming a user certificate ARN and an AWS endpoint for a delete call; both
 * fields are public and mutable, and the getters return them unchanged.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For deleting certificate of user.*/
public class RequestAwsUserCertificateDelete {
    // user certificate arn
    @SerializedName("user_certificateArn")
    public String userCertificateArn;

    // AWS endpoint
    @SerializedName("endpoint")
    public String endpoint;

    /**
     * Stores both values as given, nulls included.
     */
    public RequestAwsUserCertificateDelete(String userCertificateArn, String endpoint) {
        this.userCertificateArn = userCertificateArn;
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getUserCertificateArn() {
        return userCertificateArn;
    }
}
