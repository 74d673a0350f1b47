/*
 * Holds the backend's reply to a device certificate request: a nested certificate with its private
 * key text, plus the endpoint and thing name returned beside them.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseAwsDeviceCertificateCreate {
    @SerializedName("device_certificate")
    public AwsDeviceCertificate awsDeviceCertificate;

    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("thing_name")
    public String thingName;

    public AwsDeviceCertificate getAwsDeviceCertificate() {
        return awsDeviceCertificate;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getThingName() {
        return thingName;
    }

    /**
     * Maps the nested device_certificate object. Gson matches its JSON keys certificatePem and
     * PrivateKey with their exact casing.
     */
    public class AwsDeviceCertificate {
        @SerializedName("certificatePem")
        public String certificatePem;
        @SerializedName("PrivateKey")
        public String PrivateKey;

        public String getCertificatePem() {
            return certificatePem;
        }

        public String getPrivateKey() {
            return PrivateKey;
        }
    }
}
