package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK's WeChat data class of the same name. The app names it only as a
 * type.
 */
public class WXSubscribeAccessToken {
}
