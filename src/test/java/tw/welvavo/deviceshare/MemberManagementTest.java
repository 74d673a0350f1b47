package tw.welvavo.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cloud.CloudStandIn;
import tw.welvavo.FragmentMemberManagement;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * D6: from the device page's menu Ann opens the members page of her gate: its installer, who
 * uses it and who it is shared with; a tap on the phone number dials it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberManagementTest {

    final ShareRig rig = new ShareRig();

    @Before
    public void setUp() throws Exception {
        rig.loggedIn();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theInstallerAndTheUsersAreShown() {
        CloudStandIn.Device gate = rig.cloud().devices.get(StartRig.GATE);
        JsonObject installer = new JsonObject();
        installer.addProperty("display_name", "Gate Experts");
        installer.addProperty("website", "www.gate-experts.example");
        installer.addProperty("phone", "0212345678");
        installer.addProperty("address", "1 Main Street");
        installer.addProperty("email", "help@gate-experts.example");
        installer.addProperty("note", "Weekdays only");
        // social_media is a JSON string nested inside the record. Its Fax entry is expected in the
        // third-party contact list.
        installer.addProperty("social_media", "{\"Fax\":\"0287654321\"}");
        gate.installer = installer;
        // Bob is a direct user of the gate and Carol comes in only through a group, so the list
        // must show people from both sources.
        gate.users.add(rig.user("bob", "bob@example.com", "secret2").id);
        CloudStandIn.User carol = rig.user("carol", "carol@example.com", "secret3");
        rig.group("Family", "carol@example.com").members.add(carol.id);

        rig.openFromDevicePage(R.id.menu_device_members);
        FragmentMemberManagement page = rig.waitForPage(FragmentMemberManagement.class);
        StartRig.waitFor("the installer is shown", () -> "Gate Experts".equals(page.tvCompanyContent.getText().toString()));
        // A frame is drawn inside the wait so the list lays out rows added after the cloud
        // replies.
        StartRig.waitFor("the users are shown", () -> {
            StartRig.frame(rig.main);
            return ShareRig.text(page.rvMemberList).contains("carol@example.com");
        });
        assertTrue(ShareRig.text(page.rvMemberList).contains("bob@example.com"));
        assertTrue(ShareRig.text(page.lvThirdContact).contains("0287654321"));

        rig.tap(page.tvPhoneContent);
        Intent dial = shadowOf(rig.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        rig.tap(page.tvWebsiteContent);
        assertEquals("http://www.gate-experts.example", shadowOf(rig.main).getNextStartedActivity().getDataString());

        rig.tap(page.imgDealer);
        assertTrue(StartRig.dialogText(rig.main).contains("help@gate-experts.example"));
    }

    @Test
    public void withoutTheCloudThePageStaysOpen() {
        // Stopping the cloud makes the page's member request fail before it is sent.
        CloudStandIn.stop();

        rig.openFromDevicePage(R.id.menu_device_members);
        FragmentMemberManagement page = rig.waitForPage(FragmentMemberManagement.class);
        // The wait matches the app's log line for the DeviceUser request, so the page is checked
        // only after the request was attempted.
        StartRig.waitFor("the member list could not be asked for", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.startsWith("Cloud request not sent, name = DeviceUser,")));
        StartRig.frame(rig.main);
        // assertSame requires the very same fragment to be on top, not one that was replaced or
        // popped.
        assertSame(page, rig.page());
    }
}
