/*
 * Holds an immutable token string given at construction.
 */
package unnamed;

public final class ExpiringToken {

    public final String token;

    public ExpiringToken(String token, long validity) {
        this.token = token;
    }
}
