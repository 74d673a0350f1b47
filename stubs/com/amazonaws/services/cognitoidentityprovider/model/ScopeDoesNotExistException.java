// Stand-in for ScopeDoesNotExistException of the Cognito user-pools SDK (aws-android-sdk-cognitoidentityprovider, not served): the service error that
// unnamed's ScopeDoesNotExistExceptionUnmarshaller builds through AWS core's JsonErrorUnmarshaller, which calls
// this (String) constructor.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class ScopeDoesNotExistException extends AmazonServiceException {
    private static final long serialVersionUID = 1L;

    public ScopeDoesNotExistException(String message) {
        super(message);
    }
}
