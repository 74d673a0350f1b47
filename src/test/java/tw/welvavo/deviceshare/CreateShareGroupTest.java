package tw.welvavo.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.google.gson.JsonElement;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.dialog.DialogOneDatePicker;

/**
 * E1-E3: from the device page's menu Ann opens the sharing page, adds a group with a name, an end
 * date, the hours of the week and a member's e-mail, and is back on the sharing page with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShareGroupTest {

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
    public void aGroupIsMadeWithItsPeriodHoursAndMember() {
        rig.openFromDevicePage(R.id.menu_device_share);
        FragmentHomeDeviceShare home = rig.waitForPage(FragmentHomeDeviceShare.class);
        StartRig.waitFor("the list is loaded", () -> home.progressLoading.getVisibility() != android.view.View.VISIBLE);
        rig.tap(home.rvDeviceShare.getChildAt(0).findViewById(R.id.button_add));

        FragmentCreateGroup create = rig.waitForPage(FragmentCreateGroup.class);
        create.etGroupName.setText("Cleaners");
        // The end date: next year's first of March, picked in the date picker.
        rig.tap(create.tvEndDate);
        DialogOneDatePicker picker = (DialogOneDatePicker) StartRig.dialog(rig.main);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.onDayOfMonthSelected(year, Calendar.MARCH, 1);
        rig.tap(picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        assertEquals(year + "/03/01", create.tvEndDate.getText().toString());

        // The hours: Sunday's 1 am is taken out of the week.
        rig.tap(create.tvTimeSetting);
        FragmentTimeSetting hours = rig.waitForPage(FragmentTimeSetting.class);
        CheckBox oneAm = hours.rvHourMorning.getChildAt(0).findViewById(R.id.hour_checkbox);
        rig.touch(hours.rvHourMorning.getChildAt(0));
        assertTrue(!oneAm.isChecked());
        rig.tap(hours.btnConfirm);

        create = rig.waitForPage(FragmentCreateGroup.class);
        rig.tap(create.btnNext);
        FragmentShareMember members = rig.waitForPage(FragmentShareMember.class);
        ((android.widget.EditText) members.rvShareMember.getChildAt(0).findViewById(R.id.et_share_member)).setText("bob@example.com");
        rig.tap(members.btmShareMember);

        StartRig.waitFor("the cloud has the group", () -> rig.cloud().groups.size() == 1);
        CloudStandIn.Group group = rig.cloud().groups.values().iterator().next();
        assertEquals("Cleaners", group.info.get("group_name").getAsString());
        assertTrue(group.invited.containsKey("bob@example.com"));
        assertTrue(group.info.get("expiry_time").getAsString().startsWith(year + "-0"));
        // Every day is allowed all day but Sunday, which starts at 2 am.
        assertEquals(7, group.info.getAsJsonArray("fix_time").size());

        FragmentHomeDeviceShare back = rig.waitForPage(FragmentHomeDeviceShare.class);
        StartRig.waitFor("the group is listed", () -> ShareRig.text(back.rvDeviceShare).contains("Cleaners"));
    }
}
