// Stand-in for FirebasePerfUrlConnection of Firebase Performance Monitoring (firebase-perf, not
// served), whose build plugin routes URL connections through it to time them. Here nothing is
// timed: the connection and the stream are the plain ones.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
