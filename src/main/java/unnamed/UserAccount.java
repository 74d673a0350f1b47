package unnamed;

/**
 * The signed-in account as the login stores it: tokens, the time they were issued, the user id,
 * the e-mail, the user name and, for a third-party sign-in, the provider ("google", "apple" ...).
 */
public class UserAccount {
    public String accessToken;
    public String refreshToken;
    public long tokenTime;
    public Integer id;
    public String email;
    public String name;
    public String provider;

    public UserAccount(String accessToken, String refreshToken, long tokenTime, Integer id, String email, String name) {
        this(accessToken, refreshToken, tokenTime, id, email, name, null);
    }

    public UserAccount(String accessToken, String refreshToken, long tokenTime, Integer id, String email, String name, String provider) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenTime = tokenTime;
        this.id = id;
        this.email = email;
        this.name = name;
        this.provider = provider;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Null for an account signed in with e-mail and password.
     */
    public String getProvider() {
        return provider;
    }
}
