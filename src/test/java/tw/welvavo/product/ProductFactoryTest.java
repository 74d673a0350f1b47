/*
 * Checks ProductFactory's mapping from a device record, or from a bare product name, to a model
 * class. It also checks what the returned model reports: type name, which control buttons are
 * VISIBLE or GONE, function-list entries and command texts. The relay case shows
 * setDoorControlMode and setMode changing the buttons and commands of the same object.
 */
package tw.welvavo.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.selvitro.model.backend.ResponseDeviceList;
import tw.welvavo.product.accessories.NP19023;
import tw.welvavo.product.accessories.PS19031;
import tw.welvavo.product.garage.NP14039;

import unnamed.EventHandler;
import unnamed.RelayControl;

/**
 * ProductFactory picks the model class by the device's product name, and the model's family
 * decides its type key, buttons and commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFactoryTest {

    /**
     * Builds a device record with only the type and product fields set; every other field keeps
     * its default.
     */
    public static ResponseDeviceList.Device device(String productType, String product) {
        ResponseDeviceList.Device device = new ResponseDeviceList.Device();
        device.productType = productType;
        device.product = product;
        return device;
    }

    @Test
    public void garageModelFromDevice() {
        EventHandler product = ProductFactory.createPkProduct(device("3", "NP14039"));

        assertTrue(product instanceof NP14039);
        assertEquals("GARAGE_GATE", product.getTypeName());
        // the garage family has no pedestrian opening; this roller adds light and external output
        assertEquals(View.GONE, product.pedBtnVisible());
        assertEquals(View.VISIBLE, product.lightBtnVisible());
        assertEquals(View.VISIBLE, product.extDevBtnVisible());
        // its own fourteen entries, then the restore-default and cancel-notification rows
        assertEquals(16, product.getFunctionSize());
        // Indexes 14 and 15 are the two rows after the model's own fourteen, with function types
        // 10 and 12.
        assertEquals(10, product.getFunType(14));
        assertEquals(12, product.getFunType(15));
    }

    @Test
    public void unknownTypeOrModelGivesNoProduct() {
        // A type the factory does not map, a type that is not a number, and an unknown product
        // name each give null instead of a model.
        assertNull(ProductFactory.createPkProduct(device("200", "NP14039")));
        assertNull(ProductFactory.createPkProduct(device("x3", "NP14039")));
        assertNull(ProductFactory.createPkProduct(device("3", "NOSUCH")));
    }

    @Test
    public void relayButtonsFollowDoorMode() {
        EventHandler product = ProductFactory.createPkProduct(device("4", "PS19031"));
        assertTrue(product instanceof PS19031);
        RelayControl relay = (RelayControl) product;
        assertEquals("RELAYS_TRIGGER", relay.getTypeName());
        // Before any door mode is set, relay 2 already shows its stop button.
        assertEquals(View.VISIBLE, relay.stopBtnVisible(2));

        // Sets door 1 as a swing gate with the flag true, leaves the other two doors null, and
        // passes 0 as the last argument.
        relay.setDoorControlMode(RelayControl.TripleDoorControlMode.create(
                new RelayControl.DoorSetting("Gate", "SWING_GATE", true), null, null, 0));

        assertEquals(View.VISIBLE, relay.openBtnVisible(1));
        // Door 1 now shows open but not stop, while door 2 keeps stop and hides close.
        assertEquals(View.GONE, relay.stopBtnVisible(1));
        assertEquals(View.VISIBLE, relay.stopBtnVisible(2));
        assertEquals(View.GONE, relay.closeBtnVisible(2));
        // matches takes a regex, but these texts hold no special characters, so it acts as an
        // exact comparison.
        assertTrue(relay.openCmd().matches("RELAY1"));
        relay.setMode(false);
        // After setMode(false) the same object sends the full-open command instead of the relay
        // one.
        assertTrue(relay.openCmd().matches("FULL OPEN"));
    }

    @Test
    public void lightShowsLightButtonAndToggles() {
        // The overload that takes only a product name, with no device record.
        EventHandler product = ProductFactory.createPkProduct("NP19023");

        assertTrue(product instanceof NP19023);
        assertEquals("LED_LIGHT", product.getTypeName());
        assertEquals(View.VISIBLE, product.lightBtnVisible());
        assertEquals(View.GONE, product.extDevBtnVisible());
        assertTrue(product.lightOn().matches("LIGHT TOGGLE"));
    }
}
