package tw.welvavo.deviceshare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import unnamed.GroupRequestFactory;
import unnamed.ShowFragmentEvent;

/**
 * E1: Ann's gate has a group "Family" that Bob joined and a group "Guests". On the sharing page
 * Ann renames "Family" and turns it off, or takes Bob out of it; she deletes "Guests"; and a group
 * made while the gate had another PIN is marked until she gives it the gate's PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageShareGroupTest {

    final ShareRig rig = new ShareRig();
    CloudStandIn.User bob;
    CloudStandIn.Group family;
    CloudStandIn.Group guests;
    CloudStandIn.Group oldPin;
    FragmentHomeDeviceShare home;

    @Before
    public void setUp() throws Exception {
        rig.loggedIn();
        bob = rig.user("bob", "bob@example.com", "secret2");
        family = rig.group("Family", "bob@example.com");
        family.members.add(bob.id);
        guests = rig.group("Guests");
        oldPin = rig.groupWithPin("Old PIN", "111111");
        // What the device page's Share item posts.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentHomeDeviceShare.newInstance(tw.welvavo.StartRig.GATE, false)));
        home = rig.waitForPage(FragmentHomeDeviceShare.class);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    View row(String name) {
        StartRig.waitFor(name + " is listed", () -> {
            StartRig.frame(rig.main);
            return ShareRig.text(home.rvDeviceShare).contains(name);
        });
        for (int i = 0; i < home.rvDeviceShare.getChildCount(); i++) {
            View row = home.rvDeviceShare.getChildAt(i);
            TextView title = row.findViewById(R.id.text_name);
            if (title != null && title.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    GroupRequestFactory openFamily() {
        rig.tap(row("Family").findViewById(R.id.item_clickzone));
        GroupRequestFactory page = rig.waitForPage(GroupRequestFactory.class);
        StartRig.waitFor("Bob is listed", () -> ShareRig.text(page.llMembers).contains("bob@example.com"));
        return page;
    }

    @Test
    public void theGroupIsRenamedAndTurnedOff() {
        GroupRequestFactory page = openFamily();
        assertTrue(page.swEnabled.isChecked());

        page.etName.setText("Relatives");
        rig.tap(page.btnSave);
        StartRig.waitFor("the cloud took the name", () -> family.info.get("group_name").getAsString().equals("Relatives"));

        rig.tap(page.swEnabled);
        StartRig.waitFor("the group is off", () -> !page.swEnabled.isChecked() && page.progress.getVisibility() == View.GONE);
        // Off, the group's period is over: Bob can no longer use the gate.
        assertTrue(parse(family.info.get("expiry_time").getAsString()) <= System.currentTimeMillis());
    }

    @Test
    public void aMemberIsTakenOutOfTheGroup() {
        GroupRequestFactory page = openFamily();
        rig.tap(page.llMembers.getChildAt(0).findViewById(R.id.img_share_group_member_remove));
        StartRig.waitFor("Bob is out", () -> family.invited.isEmpty() && !family.members.contains(bob.id));
        StartRig.waitFor("and no longer listed", () -> !ShareRig.text(page.llMembers).contains("bob@example.com"));
    }

    static long parse(String date) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aGroupIsDeletedFromTheList() {
        rig.tap(row("Guests").findViewById(R.id.image_arrow));
        StartRig.press(rig.main, R.id.bt_positive);

        StartRig.waitFor("the cloud dropped it", () -> !rig.cloud().groups.containsKey(guests.id));
        StartRig.waitFor("the list dropped it", () -> {
            StartRig.frame(rig.main);
            return !ShareRig.text(home.rvDeviceShare).contains("Guests");
        });
        assertFalse(ShareRig.text(home.rvDeviceShare).contains("Guests"));
        assertTrue(ShareRig.text(home.rvDeviceShare).contains("Family"));
    }

    @Test
    public void aGroupWithAnotherPinIsMarkedUntilItGetsTheGatesPin() {
        // Each reply of the page's loading redraws the list from the groups it loaded (with the
        // old PIN): the last one, the count of the people the gate is shared with (Bob), must be in
        // before the tap.
        StartRig.waitFor("the page counts Bob", () -> home.tvDeviceShareNumCurrent.getText().toString().equals(home.getString(R.string.tw_share_num_current) + 1));
        View icon = row("Old PIN").findViewById(R.id.image_icon);
        StartRig.waitFor("the group is marked", () -> icon.getVisibility() == View.VISIBLE);

        rig.tap(icon);
        StartRig.waitFor("the cloud has the gate's PIN", () -> ShareRig.PIN.equals(
                SharedDeviceInfoBase.BackendSharedPinPriority.calculateSharedPinPriority(
                        oldPin.info.get("share_number").getAsString(), oldPin.info.get("scheduler_number").getAsString()).getPin()));
        StartRig.waitFor("the mark is gone", () -> {
            StartRig.frame(rig.main);
            return row("Old PIN").findViewById(R.id.image_icon).getVisibility() != View.VISIBLE
                    && row("Old PIN").findViewById(R.id.progress_bar).getVisibility() == View.GONE;
        });
    }
}
