package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's reply to adding, changing or removing a device (libhttp
 * entity).
 */
public class OptionDeviceResult extends HttpResult {
}
