package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's common reply (libhttp entity): every reply carries an
 * error code, "0" meaning success, and an error text.
 */
public class HttpResult {
    public String error_code;
    public String error;

    public String getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{error_code='" + error_code + "', error='" + error + "'}";
    }
}
