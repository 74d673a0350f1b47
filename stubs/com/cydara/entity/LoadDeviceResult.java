package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's reply class of the same name (its libhttp entity). The app
 * names it only as a type, so it holds no more than the common reply fields.
 */
public class LoadDeviceResult extends HttpResult {
}
