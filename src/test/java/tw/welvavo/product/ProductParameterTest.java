package tw.welvavo.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventHandler;

/**
 * The function text of a board and the values the function list shows, both ways, for models of
 * the garage, relay and light families as ProductFactory makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductParameterTest {

    /**
     * UART version 0: keyed pairs, keys B and D left out, offsets and padding to the maximum.
     */
    @Test
    public void keyedTextSkipsKeysAndRoundTrips() {
        EventHandler roller = ProductFactory.createPkProduct("NP14039");
        int[] shown = roller.getOptionDefaultValues();
        shown[0] = 0;
        shown[1] = 3;
        shown[13] = 0;

        String text = roller.encodeParameter(shown, null);

        assertEquals(",0:0,1:4,2:1,3:1,4:3,5:2,6:1,7:1,8:1,9:1,A:1,C:1,E:1,F:0", text);
        assertArrayEquals(shown, roller.decodeParameter("ACK READ FUNCTION" + text));
    }

    @Test
    public void keyedTextMissingAFieldGivesDefaults() {
        EventHandler roller = ProductFactory.createPkProduct("NP14039");

        int[] shown = roller.decodeParameter("ACK READ FUNCTION,0:0,1:4,2:1,3:1,4:3,5:2,6:1,7:1,8:1,9:1,A:1,C:1,E:1");

        // the table's defaults, the stored 6 of entry 1 shown as 5 after its offset of 1
        assertEquals(5, shown[1]);
        assertEquals(1, shown[13]);
    }

    /**
     * UART version 1: plain values in key order, read with the leading comma of the payload.
     */
    @Test
    public void plainTextRoundTrips() {
        EventHandler sectional = ProductFactory.createPkProduct("PS21031");
        int[] shown = sectional.getOptionDefaultValues();
        shown[2] = 1;
        shown[20] = 2;

        String text = sectional.encodeParameter(shown, null);

        assertEquals("0,1,1,0,0,0,0,0,3,1,4,5,5,0,2,3,3,1,0,0,2", text);
        assertArrayEquals(shown, sectional.decodeParameter("," + text));
    }

    @Test
    public void plainTextOfWrongLengthGivesDefaults() {
        EventHandler relay = ProductFactory.createPkProduct("PS19031");

        assertArrayEquals(relay.getOptionDefaultValues(), relay.decodeParameter(",2,2,2,2"));
        assertArrayEquals(relay.getOptionDefaultValues(), relay.decodeParameter(",2,2,x,2,2,2"));
    }

    /**
     * The default text a relay board gets for an AC motor is read back as the values it sets.
     */
    @Test
    public void relayMotorDefaultsDecode() {
        EventHandler relay = ProductFactory.createPkProduct("PS19031");

        int[] shown = relay.decodeParameter("," + ((tw.welvavo.product.accessories.PS19031) relay).getACMotorDefaultParameters());

        assertArrayEquals(new int[] {1, 2, 1, 1, 1, 1, 0}, shown);
        assertEquals("1,2,1,1,1,1", relay.encodeParameter(shown, null));
    }
}
