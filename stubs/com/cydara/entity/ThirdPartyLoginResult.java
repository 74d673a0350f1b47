package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's reply to a third-party login (libhttp entity). It has the
 * fields of a login reply.
 */
public class ThirdPartyLoginResult extends LoginResult {
}
