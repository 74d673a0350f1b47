/*
 * Creates device connections by device type, caches them in a static map keyed by UID, and
 * refreshes groups of existing connections by their runtime class. getConnection returns any
 * cached entry for the UID. Otherwise it reduces the device type and sub-type to one type name,
 * builds the matching connection and stores it. flushConnections sorts a list into per-class
 * groups and passes each non-empty group to that class's static handler in one call.
 * clearConnections empties the cache, so the next getConnection for any UID builds a fresh object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.selvitro.model.connection.PKConnection;
import tw.selvitro.model.connection.PKRdtConnection;

public class DeviceConnectionFactory {
  /**
   * A UID keeps the first connection built for it until clearConnections runs, even if later calls
   * pass another device type.
   */
  public static Map<String, DeviceChannel> connectionsByUid = new HashMap<>();

  static {
    new HashMap<>();
  }

  public static void flushConnections(List<DeviceChannel> connectionList) {
    List<PKRdtConnection> rdtConnectionList = new ArrayList<>();
    List<IpCamConnection> ipcamconnectionList = new ArrayList<>();
    List<DoorBellConnection> doorbellConnectionList = new ArrayList<>();
    List<Wbt01Connection> wbt01ConnectionList = new ArrayList<>();
    List<BluetoothConnection> bledeviceConnectionList = new ArrayList<>();

    // Each connection goes only into the first list whose instanceof test matches, so the order of
    // these checks decides the group when the classes are related; a connection that matches none
    // is only logged by its UID.
    for (DeviceChannel connection : connectionList) {
      if (connection instanceof PKRdtConnection) {
        rdtConnectionList.add((PKRdtConnection)connection);
      } else if (connection instanceof IpCamConnection) {
        ipcamconnectionList.add((IpCamConnection)connection);
      } else if (connection instanceof DoorBellConnection) {
        doorbellConnectionList.add((DoorBellConnection)connection);
      } else if (connection instanceof Wbt01Connection) {
        wbt01ConnectionList.add((Wbt01Connection)connection);
      } else if (connection instanceof BluetoothConnection) {
        bledeviceConnectionList.add((BluetoothConnection)connection);
      } else {
        DebugLog.logError("Not Support connection, uid = " + connection.getUID());
      }
    }

    // Each handler runs once with its whole group and is skipped for an empty group. The groups
    // run in a fixed order: RDT, IP camera, doorbell, WBT01, then Bluetooth.
    if (rdtConnectionList.size() > 0) {
      PKRdtConnection.refreshConnections(rdtConnectionList);
    }

    if (ipcamconnectionList.size() > 0) {
      IpCamConnection.setConnectionTypes(ipcamconnectionList);
    }

    if (doorbellConnectionList.size() > 0) {
      DoorBellConnection.checkOnlineStatus(doorbellConnectionList);
    }

    if (wbt01ConnectionList.size() > 0) {
      Wbt01Connection.checkAll(wbt01ConnectionList);
    }

    if (bledeviceConnectionList.size() > 0) {
      BluetoothConnection.dispatchAll(bledeviceConnectionList);
    }
  }

  public static DeviceChannel getConnection(ConnectionConfig config, ConnectionListener connectionListener,
                                                ConnectionManager sm, String uid, String deviceType, String subType,
                                                String endpoint) {

    // A cached UID takes priority over every other argument, including deviceType, subType and
    // endpoint.
    if (connectionsByUid.containsKey(uid)) {
      return connectionsByUid.get(uid);
    }

    // Maps every input to one of the type names the second switch handles. "DoorBell" becomes
    // "TCB1", the four older camera models stay as given, and any unknown type becomes "IPCam". A
    // null deviceType throws NullPointerException, as switching on a null String does.
    switch (deviceType) {
      case "OURANOS":
        deviceType = "OURANOS";
        break;
      case "SC3":
        deviceType = "SC3";
        break;
      case "ICO3":
        deviceType = "ICO3";
        break;
      case "ICO1":
      case "ICI1":
      case "SC1":
      case "HC1":
        break;
      case "APHCAM":
        deviceType = "APHCAM";
        break;
      case "WBT01":
        deviceType = "WBT01";
        break;
      case "BLE":
        deviceType = "BLE";
        break;
      case "TCB1":
      case "DoorBell":
        deviceType = "TCB1";
        break;
      // An "IPCam" with a known camera sub-type is built as that model. For example, subType "SC1"
      // makes deviceType "SC1", while a null or unrecognized sub-type such as "XYZ" leaves it
      // "IPCam".
      case "IPCam":
        if (subType == null) {
          deviceType = "IPCam";
        } else {
          switch (subType) {
            case "SC3":
              subType = "SC3";
              break;
            case "ICO3":
              subType = "ICO3";
              break;
            case "ICO1":
            case "ICI1":
            case "SC1":
            case "HC1":
              break;
            default:
              subType = null;
              break;
          }

          if (subType == null) {
            deviceType = "IPCam";
          } else {
            deviceType = subType;
          }
        }
        break;
      default:
        deviceType = "IPCam";
        break;
    }

    PKConnection connection;
    // Every name the first switch can produce has a case here; the default branch logs a
    // precondition failure and stores null for the UID.
    switch (deviceType) {
      case "ICO1":
      case "ICI1":
      case "SC1":
      case "HC1":
        connection = new CameraFirmwareUpgrade(config, connectionListener, sm, uid);
        break;
      case "SC3":
        connection = new CameraTimezoneSync(config, connectionListener, sm, uid);
        break;
      case "ICO3":
        connection = new CameraTimeZoneSession(config, connectionListener, sm, uid);
        break;
      case "OURANOS":
        connection = new PKRdtConnection(config, connectionListener, sm, uid);
        break;
      case "IPCam":
        connection = new IpCamConnection(config, connectionListener, sm, uid);
        break;
      case "TCB1":
        connection = new DoorBellConnection(config, connectionListener, sm, uid);
        break;
      case "WBT01":
        // WBT01 needs an endpoint; a missing one is logged and replaced by the fixed gateway host,
        // so construction still proceeds.
        if (endpoint == null) {
          DebugLog.logTodo("WBT01 support, invalid endpoint");
          endpoint = "device-gateway.example";
        }
        connection = new Wbt01Connection(config, connectionListener, sm, uid, endpoint);
        break;
      case "APHCAM":
        connection = new AlphaConnection(config, connectionListener, sm, uid);
        break;
      case "BLE":
        // A Bluetooth LE device is reached at its Bluetooth address, which comes as the endpoint.
        connection = new BleGateConnection(config, connectionListener, sm, uid, endpoint);
        break;
      default:
        DebugLog.logInvalidPrecondition();
        connection = null;
        break;
    }
    // The new connection is cached before it is returned, so later calls with the same UID reuse
    // it.
    connectionsByUid.put(uid, connection);
    return connection;
  }

  public static void clearConnections() {
    connectionsByUid.clear();
  }
}
