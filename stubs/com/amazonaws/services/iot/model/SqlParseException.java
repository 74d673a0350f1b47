// Stand-in for SqlParseException of the AWS IoT SDK (aws-android-sdk-iot, not served): the service error that
// unnamed.r70 builds through AWS core's JsonErrorUnmarshaller, which calls
// this (String) constructor.
package com.amazonaws.services.iot.model;

import com.amazonaws.AmazonServiceException;

public class SqlParseException extends AmazonServiceException {
    private static final long serialVersionUID = 1L;

    public SqlParseException(String message) {
        super(message);
    }
}
