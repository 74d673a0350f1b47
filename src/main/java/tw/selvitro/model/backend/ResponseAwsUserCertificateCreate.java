/*
 * Holds the backend's user certificate reply: certificate and private key text, the certificate
 * ARN, the endpoint and a p12_string value. Each is returned unchanged by its getter.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseAwsUserCertificateCreate {
    @SerializedName("certificatePem")
    public String certificatePem;
    @SerializedName("PrivateKey")
    public String PrivateKey;
    @SerializedName("user_certificateArn")
    public String userCertificateArn;
    @SerializedName("endpoint")
    public String endpoint;

    /**
     * Kept exactly as the string the backend sends; nothing in this class decodes it.
     */
    @SerializedName("p12_string")
    public String p12String;

    public String getCertificatePem() {
        return certificatePem;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getP12String() {
        return p12String;
    }

    public String getPrivateKey() {
        return PrivateKey;
    }

    public String getUserCertificateArn() {
        return userCertificateArn;
    }
}
