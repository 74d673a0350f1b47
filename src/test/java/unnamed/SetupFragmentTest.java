package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.product.DialogSysLearn;

/**
 * The gate's setup page: it lists the board's parameters and saves one changed in the list, runs a
 * travel learning to its end, and restores the defaults once the gate's PIN is given (a wrong PIN
 * is refused in the dialog); the restored gate is then left for the device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class SetupFragmentTest {

    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theGateLearnsItsTravelAndRestoresItsDefaults() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.gate.functions[0] = 1;
        rig.openDevicePage();
        rig.menu(R.id.menu_device_setup);
        SetupFragment page = rig.waitForPage(SetupFragment.class);
        StartRig.waitFor("the parameters are listed", () -> page.adapter != null);
        assertNotNull(FunctionListAdapter.getValues(page.adapter));

        // A parameter picked in the list and saved reaches the board.
        int[] before = rig.gate.functions.clone();
        rig.tap(option(page));
        SingleChoiceDialog choice = (SingleChoiceDialog) rig.dialog();
        rig.tap(choice.optionGroup.getChildAt((choice.selectedIndex + 1) % choice.options.size()));
        rig.tap(choice.getView().findViewById(R.id.bt_positive));
        rig.tap(page.btnSave);
        StartRig.waitFor("the board keeps the new parameter", () -> !Arrays.equals(before, rig.gate.functions));

        rig.tap(page.btnLearn);
        DialogSysLearn learn = (DialogSysLearn) ShadowDialog.getLatestDialog();
        rig.tap(learn.btOK);
        StartRig.waitFor("the learning completes", () -> learn.mUIType == DialogSysLearn.TYPE_COMPLETED);
        assertTrue(rig.gate.received.contains("AUTO LEARN"));
        rig.tap(learn.btAction);

        page.lvFunctions.setSelection(page.adapter.getCount() - 1);
        rig.tap(button(page, page.getString(R.string.restore_default)));
        rig.tap(rig.dialog().getView().findViewById(R.id.bt_positive));
        DeviceRestoreDialog restore = (DeviceRestoreDialog) rig.dialog();
        restore.codeInput.setText("999999");
        rig.tap(restore.getView().findViewById(R.id.bt_positive));
        assertEquals(page.getString(R.string.restore_default_pin_wrong), restore.message.getText().toString());
        restore.codeInput.setText(DeviceSettingsRig.PIN);
        rig.tap(restore.getView().findViewById(R.id.bt_positive));

        StartRig.waitFor("the gate is back to its defaults", () -> rig.gate.factoryDefault && rig.gate.functions[0] == 0);
        // The restored gate needs setting up again: the app goes back to the device list.
        StartRig.waitFor("the device list is shown again", () -> rig.page() instanceof DeviceListFragment);
    }

    /** The value of the first option row of the list. */
    static TextView option(SetupFragment page) {
        StartRig.frame(page.getActivity());
        for (int i = 0; i < page.lvFunctions.getChildCount(); i++) {
            TextView value = page.lvFunctions.getChildAt(i).findViewById(R.id.function_value);
            if (value != null && value.isShown() && value.isEnabled()) {
                return value;
            }
        }
        throw new AssertionError("no option row");
    }

    /** The button of the list whose label is text. */
    static Button button(SetupFragment page, String text) {
        StartRig.frame(page.getActivity());
        for (int i = 0; i < page.lvFunctions.getChildCount(); i++) {
            Button b = page.lvFunctions.getChildAt(i).findViewById(R.id.function_button_one);
            if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
