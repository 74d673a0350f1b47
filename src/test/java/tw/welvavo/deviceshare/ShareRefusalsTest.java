/*
 * Drives the device-share pages to check that bad share input is refused, either on the phone
 * before any request or by the cloud, whose refusal text then reaches the screen. Each test builds
 * a group straight into CloudStandIn, opens it through openGroup, and acts on the page. It then
 * checks both what is shown and what the cloud still holds.
 */
package tw.welvavo.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudStandIn;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import unnamed.GroupRequestFactory;
import unnamed.ShowFragmentEvent;

/**
 * The checks the sharing jobs rest on: an empty e-mail row is refused on the phone, an address
 * that is none is refused by the cloud and shown, and a group without a name is refused by the
 * cloud (new group) or on the phone (renaming).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRefusalsTest {

    /**
     * One rig per test instance: setUp logs it in and tearDown closes it, so each test starts from
     * a fresh logged-in main screen and cloud.
     */
    final ShareRig rig = new ShareRig();

    @Before
    public void setUp() throws Exception {
        rig.loggedIn();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    GroupRequestFactory openGroup(CloudStandIn.Group group) {
        // Shows the device-share home for the rig's gate by posting a ShowFragmentEvent on the
        // default bus.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentHomeDeviceShare.newInstance(StartRig.GATE, false)));
        FragmentHomeDeviceShare home = rig.waitForPage(FragmentHomeDeviceShare.class);
        // The list fills asynchronously, so each poll draws a frame to let the RecyclerView bind
        // rows before their text is read.
        StartRig.waitFor("the group is listed", () -> {
            StartRig.frame(rig.main);
            return ShareRig.text(home.rvDeviceShare).contains(group.info.get("group_name").getAsString());
        });
        // Taps the click zone of the list's second child; with one group seeded, the test counts
        // on that child being the group's row.
        rig.tap(home.rvDeviceShare.getChildAt(1).findViewById(R.id.item_clickzone));
        GroupRequestFactory page = rig.waitForPage(GroupRequestFactory.class);
        // Waits for the group's data to reach the page, so callers edit a form that is already
        // filled in.
        StartRig.waitFor("the group is shown", () -> page.info != null);
        return page;
    }

    @Test
    public void emptyAndWrongAddressesAreRefused() {
        CloudStandIn.Group family = rig.group("Family");
        rig.tap(openGroup(family).btnAddMembers);
        FragmentShareMember members = rig.waitForPage(FragmentShareMember.class);

        // With the e-mail row still empty, the tap must raise the fill-in dialog and send nothing.
        rig.tap(members.btmShareMember);
        assertTrue(StartRig.dialogText(rig.main).contains(rig.main.getString(R.string.please_input_all_info)));
        // Dismisses that dialog so it does not cover the next tap.
        StartRig.press(rig.main, R.id.bt_positive);

        ((EditText) members.rvShareMember.getChildAt(0).findViewById(R.id.et_share_member)).setText("bob at home");
        rig.tap(members.btmShareMember);
        // The cloud's refusal is shown with the address it concerns in front.
        StartRig.waitFor("the refusal is shown", () -> StartRig.dialog(rig.main) != null
                && StartRig.dialogText(rig.main).contains("bob at home: Invalid identity"));
        // Neither tap invited anyone in the cloud.
        assertTrue(family.invited.isEmpty());
    }

    @Test
    public void aGroupWithoutNameIsRefused() {
        CloudStandIn.Group family = rig.group("Family");
        GroupRequestFactory page = openGroup(family);
        // A single space counts as no name, and the phone refuses it.
        page.etName.setText(" ");
        rig.tap(page.btnSave);
        assertEquals(rig.main.getString(R.string.share_group_name_empty),
                ((android.widget.TextView) page.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The cloud still holds the old name, so the refusal came before any request.
        assertEquals("Family", family.info.get("group_name").getAsString());

        // A new group: the form lets an empty name through, the cloud refuses it.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentCreateGroup.newInstance(StartRig.GATE)));
        FragmentCreateGroup create = rig.waitForPage(FragmentCreateGroup.class);
        create.etGroupName.setText("");
        rig.tap(create.btnNext);
        FragmentShareMember members = rig.waitForPage(FragmentShareMember.class);
        ((EditText) members.rvShareMember.getChildAt(0).findViewById(R.id.et_share_member)).setText("bob@example.com");
        rig.tap(members.btmShareMember);
        // Here the refusal comes from the cloud and shows as a toast.
        StartRig.waitFor("the cloud's refusal is shown", () -> "A group needs a name".equals(ShadowToast.getTextOfLatestToast()));
        // Only the seeded Family group exists; the nameless one was never created.
        assertEquals(1, rig.cloud().groups.size());
    }
}
