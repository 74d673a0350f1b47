package unnamed;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads state flags: those packed into one stored int (a notify setting, the push registration of
 * the account or of a device, the user settings kept at login), or those an access token of the
 * cloud carries in its claims. Builder writes a changed copy; the stored value itself is never
 * changed here.
 */
public class UserTokenChecker {
    public static final int VALID = 1;
    public static final int REGISTERED = 1 << 1;
    public static final int EXPIRED = 1 << 2;
    public static final int PENDING = 1 << 3;
    public static final int LOGGED_IN = 1 << 4;
    public static final int OWNER = 1 << 5;
    public static final int ADMIN = 1 << 6;

    public final int flags;

    public UserTokenChecker(int flags) {
        this.flags = flags;
    }

    /**
     * An access token is valid when its claims can be read; it is expired once its "exp" time
     * (seconds) has passed, and its "role" claim ("owner" or "admin") gives the role. A missing
     * or unreadable token gives no flags at all.
     */
    public UserTokenChecker(String token) {
        this(claimFlags(token));
    }

    public static int claimFlags(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return 0;
        }
        try {
            String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            JsonObject claims = JsonParser.parseString(json).getAsJsonObject();
            int flags = VALID;
            if (claims.has("exp") && claims.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) {
                flags |= EXPIRED;
            }
            String role = claims.has("role") ? claims.get("role").getAsString() : "";
            if (role.equals("owner")) {
                flags |= OWNER;
            } else if (role.equals("admin")) {
                flags |= ADMIN;
            }
            return flags;
        } catch (Exception e) {
            DebugLog.logError("Unreadable token: " + e.getMessage());
            return 0;
        }
    }

    public boolean isValid() {
        return (flags & VALID) != 0;
    }

    /**
     * Notifications are switched on: the last request asked the push service to send them
     * (Builder.setPending).
     */
    public boolean isRegistered() {
        return (flags & PENDING) != 0;
    }

    /**
     * The stored state is stale: a request for it is on its way (or the token's time is up).
     */
    public boolean isExpired() {
        return (flags & EXPIRED) != 0;
    }

    /**
     * The push service confirmed the last request (Builder.setRegistered, createChecked); after a
     * failed one the service still holds the state before it.
     */
    public boolean isSynced() {
        return (flags & REGISTERED) != 0;
    }

    /**
     * A request for this state is on its way.
     */
    public boolean isUpdating() {
        return isExpired();
    }

    public boolean isOwner() {
        return (flags & OWNER) != 0;
    }

    /**
     * The owner counts as an admin too.
     */
    public boolean isAdmin() {
        return (flags & (ADMIN | OWNER)) != 0;
    }

    /**
     * The state after the server answered a request: valid, no longer on its way, and confirmed as
     * checked says; whether notifications are on stays as the request set it.
     */
    public static int createChecked(int flags, boolean checked) {
        Builder builder = new Builder(flags);
        builder.setValid(true);
        builder.setExpired(false);
        builder.setRegistered(checked);
        return builder.build().toSettings();
    }

    public int toSettings() {
        return flags;
    }

    public static class Builder {
        public int flags;

        public Builder(int flags) {
            this.flags = flags;
        }

        public Builder set(int flag, boolean on) {
            flags = on ? (flags | flag) : (flags & ~flag);
            return this;
        }

        public Builder setValid(boolean valid) {
            return set(VALID, valid);
        }

        public Builder setRegistered(boolean registered) {
            return set(REGISTERED, registered);
        }

        public Builder setExpired(boolean expired) {
            return set(EXPIRED, expired);
        }

        public Builder setPending(boolean pending) {
            return set(PENDING, pending);
        }

        public Builder setLoggedIn(boolean loggedIn) {
            return set(LOGGED_IN, loggedIn);
        }

        public UserTokenChecker build() {
            return new UserTokenChecker(flags);
        }
    }
}
