package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DeviceConfigStore;
import unnamed.UserAccount;

/**
 * The login keeps the account in the preferences; the app reads it back when it starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class PKApplicationTest {

    /**
     * What a new process does: forget the store and the state in memory, then start the app.
     */
    public static void restart() {
        PKApplication.loggedIn = false;
        PKApplication.getInstance().onCreate();
    }

    @Test
    public void theSignedInAccountSurvivesARestartUntilLogout() {
        // As LoginActivity.onLoginSuccess stores a Google sign-in.
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("access-1", "refresh-1", 1000L, 42, "ann@example.com", "Ann", "google"));
        PKApplication.setLoginState(true);

        restart();

        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        assertEquals(Integer.valueOf(42), account.getId());
        assertEquals("ann@example.com", account.getEmail());
        assertEquals("Ann", account.getDisplayName());
        assertEquals("google", account.getProvider());
        assertEquals("access-1", DeviceConfigStore.getInstance().getToken());
        assertTrue(PKApplication.getInstance().isLoggedIn());

        PKApplication.logout();
        restart();

        assertNull(DeviceConfigStore.getInstance().getAccount());
        assertFalse(PKApplication.getInstance().isLoggedIn());
    }
}
