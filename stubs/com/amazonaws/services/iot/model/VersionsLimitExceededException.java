// Stand-in for VersionsLimitExceededException of the AWS IoT SDK (aws-android-sdk-iot, not served): the service error that
// unnamed's VersionsLimitExceededExceptionUnmarshaller builds through AWS core's JsonErrorUnmarshaller, which calls
// this (String) constructor.
package com.amazonaws.services.iot.model;

import com.amazonaws.AmazonServiceException;

public class VersionsLimitExceededException extends AmazonServiceException {
    private static final long serialVersionUID = 1L;

    public VersionsLimitExceededException(String message) {
        super(message);
    }
}
