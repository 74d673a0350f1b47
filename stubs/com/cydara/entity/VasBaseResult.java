package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's value-added-service reply (libhttp entity) around its data.
 */
public class VasBaseResult<T> extends HttpResult {
    public T data;
}
