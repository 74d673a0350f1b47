/*
 * Checks that the support and privacy items in the drawer of a logged-in MainActivity each start a
 * view intent at the vendor's pages. Each intent is read as the activity's next started intent.
 * The event bus is renewed and the cloud started inside the test, before login, and tearDown
 * closes the rig.
 */
package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RelayRig;

/**
 * The drawer's support and privacy items open the vendor's pages in the phone's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerLinksTest {

    final StartRig rig = new StartRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void supportAndPrivacyOpenTheVendorPagesInABrowser() throws Exception {
        // A fresh event bus is set up before the cloud starts and before the activity is created
        // by the login.
        RelayRig.freshEventBus();
        rig.withCloud();
        MainActivity main = rig.loggedIn();

        MainActivityTest.pick(main, R.id.nav_support);
        // getNextStartedActivity returns and removes the oldest unread intent, so reading it
        // straight after each pick ties each check to the intent that pick produced.
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("http://vendor-site.example/", support.getDataString());

        MainActivityTest.pick(main, R.id.nav_privacy_policy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://vendor-site.example/pages.php?pa=privacy", privacy.getDataString());
    }
}
