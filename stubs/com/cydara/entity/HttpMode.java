package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK's server mode (libhttp entity): the normal servers, or a debug
 * server the requests are sent to instead.
 */
public class HttpMode {
    public final boolean debug;
    public final String server;

    public HttpMode(boolean debug, String server) {
        this.debug = debug;
        this.server = server;
    }
}
