/*
 * Plain holder of an SSID and a password, filled through a builder that copies both fields into a
 * new instance on build.
 */
package unnamed;

public final class WifiCredentials {
    public String ssid;
    public String password;

    public WifiCredentials() {
    }

    public static WifiCredentialsBuilder builder() {
        return new WifiCredentialsBuilder();
    }

    public final String ssid() {
        return ssid;
    }

    public final String password() {
        return password;
    }

    public static final class WifiCredentialsBuilder {
        public String ssid;
        public String password;

        public WifiCredentialsBuilder() {
        }

        public final WifiCredentialsBuilder password(String password) {
            this.password = password;
            return this;
        }

        /**
         * Each call returns a fresh instance, so one builder can produce several independent
         * credential objects.
         */
        public final WifiCredentials build() {
            WifiCredentials credentials = new WifiCredentials();
            credentials.ssid = this.ssid;
            credentials.password = this.password;
            return credentials;
        }
    }
}
