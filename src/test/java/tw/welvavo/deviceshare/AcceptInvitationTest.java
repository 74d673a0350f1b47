/*
 * Checks that an invitation link is routed to the login screen, and that logging in with it lets
 * the invited user see the shared gate. The link is built from the cloud base URL and the group's
 * invite token for the address. It is resolved through the package manager as a browser tap would
 * be, then opened with the resolved component. After login, the main list must hold exactly one
 * row and the cloud must list the user as a member.
 */
package tw.welvavo.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudStandIn;
import tw.welvavo.LoginActivity;
import tw.welvavo.MainActivity;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * E4: Bob opens the app with the invitation link of Ann's group, logs in, and finds Ann's gate
 * in his list.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptInvitationTest {

    final ShareRig rig = new ShareRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theInvitedMemberLogsInWithTheLinkAndGetsTheGate() throws Exception {
        rig.start.withCloud();
        CloudStandIn.User bob = rig.user("bob", "bob@example.com", "secret2");
        CloudStandIn.Group group = rig.group("Family", "bob@example.com");
        // The link the cloud mails with the invitation.
        Uri link = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)
                + "invite?token%3D%5B'" + group.invited.get("bob@example.com") + "'%5D");

        // Tapped in the mail, the link opens the login screen.
        Intent tapped = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with the browsable category tests the manifest's intent filter, not only the
        // activity class.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tapped, 0);
        assertEquals(LoginActivity.class.getName(), opens.activityInfo.name);
        LoginActivity login = rig.start.open(LoginActivity.class, tapped.setClassName(opens.activityInfo.packageName, opens.activityInfo.name));
        StartRig.type(login, R.id.input_account, "bob@example.com");
        StartRig.type(login, R.id.input_password, "secret2");
        StartRig.tap(login, R.id.button_login);
        MainActivity main = rig.start.next(login, MainActivity.class);

        StartRig.waitFor("Ann's gate is listed", () -> StartRig.rows(main).size() == 1);
        assertTrue(group.members.contains(bob.id));
        assertEquals(1, StartRig.rows(main).size());
    }
}
