package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.product.ProductFactory;
import tw.welvavo.product.ipcam.IPCam;

/**
 * Registers devices with the application state.
 */
public class DeviceRegistrar
{
  /**
   * Runs under the class lock. Returns null when the product can't be parsed, no name can be
   * built, or a new record would be needed for a connection that already has a listener.
   */
  public static synchronized GateDevice addDevice(final Context ctx, final DeviceChannel connection, final String fwVersion, String devName)
  {
    final String uid = connection.getUID();

    // Parse the product string.
    final EventHandler product = parseProduct(ctx, connection, fwVersion);
    if (product == null)
    {
      // Close the connection
      connection.stopSession();

      ToastUtils.makeToast(ctx, "Unable to parse device information, adding device failed !", "UID = " + uid, Toast.LENGTH_LONG).show();
      return null;
    }

    // Handle product <-> connection pairing.
    connection.onEvent(product);

    // A null or empty name is replaced by the product's default name, made unique among all
    // registered devices.
    if( devName == null || devName.equals("") )
    {
      // Mask 0x00 excludes no devices.
      final ArrayList<GateDevice> listFull = loadDevices(0x00);
      devName = buildDeviceName(ctx, product, listFull);
    }

    if (devName == null)
    {
      DebugLog.logError(uid + ", iProduct = " + product.getDefaultName(ctx));
      return null;
    }

    // Save certain app state data locally in the device record.
    Device.SettingsSnapshot snapshot = PKApplication.getSettingsSnapshot();

    // Fetch or create the record.
    GateDevice gd = PKApplication.getDevice(uid);

    if (gd == null)
    {
      // Only a connection without a listener gets a new record.
      if(connection.getListener() != null)
        return null;

      String serialNo = connection.getDevInfo();
      serialNo = insertDashes(serialNo).toUpperCase(Locale.US);
      // Abbreviated UID.
      serialNo = uid.substring(0,5)+"..."+uid.substring(15,20);
      // The serial number is the UID's first five characters, "...", then characters 15 to 19, so
      // the UID must be at least 20 characters long.
      gd = new GateDevice(uid, devName, 1, connection, product, snapshot, serialNo);
    }
    else
    {
      gd.setDeviceName(devName);
      gd.setPinCode(connection.getPinString());
      gd.setSettingsSnapshot(snapshot);
      EventHandler productPrev = gd.getOrCreateProduct();
      // A changed product name is logged with the stored location, but the record still takes the
      // new product.
      if(productPrev != null && !productPrev.getProductName().equals(product.getProductName()))
      {
        String logstr = String.format("Product Name [%s] Latitude [%s] Longitude [%s]", gd.getProductName(), gd.getLatitude(), gd.getLongitude());
        PKApplication.logDeviceEvent(uid, String.format("Illegal Use: %s", logstr));
      }
      gd.updateProduct(product);
    }

    return gd;
  }


  /**
   * Returns null on failure. This method closes the session only when no product matches.
   */
  public static EventHandler parseProduct(Context ctx, DeviceChannel connection, String devInfo)
  {
    final String uid = connection.getUID();

    // For these connection types the devInfo argument is ignored.
    if (connection instanceof PKRdtConnection || connection instanceof AlphaConnection)
    {
      // Take the device info from the connection itself.
      devInfo = connection.getPendingCommand();
      if (devInfo == null) return null;
    }

    String devName, devModel;
    // For other connection types devInfo must not be null.
    if (devInfo.isEmpty())
    {
      devName = devModel = IPCam.class.getSimpleName();
    } else
    {
      // With "name,model" input only the first two fields count, and the model keeps at most 7
      // characters. For example, "Gate,ABC1234XYZ" gives "Gate" and "ABC1234".
      if (devInfo.indexOf(",") >= 0)
      {
        devName = devInfo.split(",", -1)[0];
        devModel = devInfo.split(",", -1)[1];

        if (devModel.length() >= 7) devModel = devModel.substring(0, 7);
      } else
      {
        // Without a comma the whole string is the model.
        devName = "";
        devModel = devInfo;
      }
    }


    // Build the product from the model, falling back to the name.
    EventHandler product = ProductFactory.createPkProduct(devModel);
    if (product == null)
    {
      product = ProductFactory.createPkProduct(devName);
      if (product == null)
      {
        // Close the connection.
        connection.stopSession();

        ToastUtils.makeToast(ctx, uid + " Device is not supported, adding device failed !", devInfo, Toast.LENGTH_LONG).show();
        return null;
      }
    }

    return product;
  }


  /**
   * Build a unique device name for iProduct, that doesn't already exist in iListFull.
   */
  public static String buildDeviceName(Context ctx, EventHandler iProduct, ArrayList<GateDevice> iListFull)
  {
    // Fetch the default device name from the given product.
    if (ctx == null) return null;
    String basicName = iProduct.getDefaultName(ctx);
    // Without a list the default name is returned unchanged.
    if (iListFull == null) return basicName;

    // Fetch the already existing names.
    Set<String> setNames = new HashSet<String>();
    for (GateDevice gd : iListFull) setNames.add(gd.getDeviceName());

    // Get the unique name.
    return UniqueNames.makeUnique(setNames, basicName);
  }


  public static ArrayList<GateDevice> loadDevices(int proFlags)
  {
    ArrayList<GateDevice> list = new ArrayList<GateDevice>();
    return filterDevices(list, PKApplication.getDevices(), proFlags);
  }


  /**
   * Clears and refills result, then returns that same list. A device is kept only if it has none
   * of the mask's flags, so mask 0x03 drops flags 0x01 and 0x02 but keeps 0x04.
   */
  public static ArrayList<GateDevice> filterDevices(ArrayList<GateDevice> result, ArrayList<GateDevice> src, int mask)
  {
    // Reset.
    result.clear();

    if (src == null)
    {
      // A null source gives an empty list.
      DebugLog.logInvalidPrecondition();
      return result;
    }

    if (src.size() == 0) return result;

    for (final GateDevice e : src)
    {
      // Skip devices having any of the masked flags.
      if ((e.getFlags() & mask) != 0x00) continue;

      result.add(e);
    }

    return result;
  }

  /**
   * Puts a dash before every pair after the first, so "A1B2C3" becomes "A1-B2-C3". Each byte of
   * the default-charset encoding becomes one char, so only single-byte characters pass through
   * unchanged.
   */
  public static String insertDashes(String src)
  {
    String result="";
    byte[] bytes = src.getBytes();
    int index=0;
    for(byte alpha: bytes)
    {
      if(index>0 && index%2==0)
        result += "-";
      result += (char)alpha;
      index++;
    }
    return result;
  }
}
