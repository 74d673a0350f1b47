// Stand-in for MalformedPolicyException of the AWS IoT SDK (aws-android-sdk-iot, not served): the service error that
// unnamed's MalformedPolicyExceptionUnmarshaller builds through AWS core's JsonErrorUnmarshaller, which calls
// this (String) constructor.
package com.amazonaws.services.iot.model;

import com.amazonaws.AmazonServiceException;

public class MalformedPolicyException extends AmazonServiceException {
    private static final long serialVersionUID = 1L;

    public MalformedPolicyException(String message) {
        super(message);
    }
}
