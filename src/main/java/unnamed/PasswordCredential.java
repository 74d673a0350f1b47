package unnamed;

/**
 * The password a P2P device request is sent with, already in the form the device expects.
 */
public class PasswordCredential {
    public final String password;

    public PasswordCredential(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password itself is left out of logs.
     */
    @Override
    public String toString() {
        return "PasswordCredential";
    }
}
