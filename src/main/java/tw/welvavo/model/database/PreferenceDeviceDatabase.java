/*
 * Stores devices in a Room database with one entity table, upgraded step by step from schema
 * version 1 to 6, and exposes one shared instance. Saving runs the insert on a new thread and
 * waits for it, and fetching does the same for a full-table read. Reads turn each stored row back
 * into a device, but reuse an object from a passed-in cache when one has the same uid. Rows that
 * yield no device are skipped.
 */
package tw.welvavo.model.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DebugLog;
import unnamed.DeviceDao;
import unnamed.DeviceEntity;
import unnamed.GateDevice;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.Database;

@Database(entities = {DeviceEntity.class}, version = 6, exportSchema = false)
public abstract class PreferenceDeviceDatabase extends RoomDatabase
{
    // Built lazily by getInstance(); volatile so a write is visible to threads that read the field
    // directly.
    public static volatile PreferenceDeviceDatabase instance;

    public abstract DeviceDao deviceDao();

    // Each migration only adds columns; NOT NULL columns carry DEFAULT 0 so rows already stored
    // get a value.
    public static final Migration migration1to2 = new Migration(1, 2)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            database.execSQL("ALTER TABLE device ADD COLUMN manageStatus INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE device ADD COLUMN isNeededSyncDevAdd INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE device ADD COLUMN deviceNotificationEnableState INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration migration2to3 = new Migration(2, 3)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // Nullable text column, so existing rows hold NULL.
            database.execSQL("ALTER TABLE device ADD COLUMN deviceInfo TEXT");
        }
    };

    public static final Migration migration3to4 = new Migration(3, 4)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            database.execSQL("ALTER TABLE device ADD COLUMN needSyncBackendOperation INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE device ADD COLUMN priority INTEGER NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE device ADD COLUMN isSharedDevice INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration migration4to5 = new Migration(4, 5)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            database.execSQL("ALTER TABLE device ADD COLUMN bindLedLightUID TEXT");
        }
    };

    public static final Migration migration5to6 = new Migration(5, 6)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            database.execSQL("ALTER TABLE device ADD COLUMN isSetupGateExtFinished INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE device ADD COLUMN isSetupDoorBellExtFinished INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static PreferenceDeviceDatabase create(final Context context)
    {
        RoomDatabase.Builder<PreferenceDeviceDatabase> builder = Room.databaseBuilder(
                context,
                PreferenceDeviceDatabase.class,
                "PreferenceDeviceDatabase.db");

        // Room chains these, so a version 2 database runs 2→3, 3→4, 4→5 and 5→6 to reach 6.
        builder.addMigrations(migration1to2);
        builder.addMigrations(migration2to3);
        builder.addMigrations(migration3to4);
        builder.addMigrations(migration4to5);
        builder.addMigrations(migration5to6);


        // When no chain of migrations reaches version 6, Room drops and recreates the tables
        // instead of failing, and stored rows are lost.
        builder.fallbackToDestructiveMigration();

        return builder.build();
    }

    // Synchronized so two first callers cannot build two databases; later calls return the same
    // object.
    public static synchronized PreferenceDeviceDatabase getInstance(Context context)
    {
        // This function should ideally create the instance once and gives that instance to other callers.
        if (instance == null)
        {
            // Create database here
            instance = create(context);
        }
        return instance;
    }

    // Only clears the static reference; the next getInstance() builds a new database object.
    public void resetInstance()
    {
        instance = null;
    }

    // A device that DeviceEntity.fromDevice cannot convert is skipped without notice.
    public synchronized void insertDevice(GateDevice device)
    {
        DeviceDao deviceDao = deviceDao();
        DeviceEntity deviceEntity = DeviceEntity.fromDevice(device);
        if (deviceEntity == null)
        {
            return;
        }
        deviceDao.insert(deviceEntity);
    }

    // The insert runs on a fresh thread, but the caller still blocks until it ends. If the wait is
    // interrupted, the error is logged and this returns while the insert may still be running.
    public void saveDevice(GateDevice device)
    {
        Thread worker = new Thread(() -> insertDevice(device));
        worker.start();

        try
        {
            worker.join();
        }
        catch(InterruptedException e)
        {
            DebugLog.logError(e.toString());
        }
    }

    // Saves one device at a time, starting and joining one thread per device.
    public void saveDevices(ArrayList<GateDevice> devices)
    {
        for(int i = 0; i < devices.size(); ++i)
        {
            GateDevice device = devices.get(i);
            saveDevice(device);
        }
    }


    // Runs on the calling thread; a uid with no stored row is a no-op.
    public synchronized void deleteDevice(String uid)
    {
        DeviceDao deviceDao = deviceDao();
        DeviceEntity device = deviceDao.findByUid(uid);

        if (device == null)
        {
            return;
        }

        deviceDao.delete(device);
    }

    // Linear search by uid; a null list gives null, as does no match.
    public final GateDevice findDeviceInList(ArrayList<GateDevice> devices, String uid)
    {
        if(devices == null)
        {
            return null;
        }

        for(GateDevice currentDevice : devices)
        {
            if(currentDevice.getUid().equals(uid))
            {
                return currentDevice;
            }
        }

        return null;
    }


    /**
     * The result passes through a per-call holder because the worker lambda cannot assign a local.
     * If the join is interrupted, the interrupt is kept and null is returned.
     */
    public static ArrayList<GateDevice> resultDevices = null;
    // Uses the same worker-and-join pattern as saveDevice; null also comes back when queryDevices
    // finds nothing.
    public ArrayList<GateDevice> fetchDevices(ArrayList<GateDevice> cacheDevices)
    {
        final AtomicReference<ArrayList<GateDevice>> result = new AtomicReference<>();
        Thread worker = new Thread(() -> result.set(queryDevices(cacheDevices)));
        worker.start();

        try{
            worker.join();
        }catch(InterruptedException e){
            DebugLog.logError(e.toString());
            Thread.currentThread().interrupt();
            return null;
        }

        return result.get();
    }

    public final synchronized ArrayList<GateDevice> queryDevices(ArrayList<GateDevice> cacheDevices)
    {
        DeviceDao deviceDao = deviceDao();
        List<DeviceEntity> entities = deviceDao.getAll();
        if (entities == null)
        {
            return null;
        }

        ArrayList<GateDevice> devices = new ArrayList<>();
        for (DeviceEntity entity : entities)
        {
            // A cached object with the same uid wins over the stored row. For example, with rows A
            // and B and a cache holding only A, the result is the cached A plus a new B built from
            // its row.
            GateDevice temp = findDeviceInList(cacheDevices, entity.getUid());
            if(temp == null)
            {
                // 從database重新拉出來
                temp = DeviceEntity.toDevice(entity);
            }

            /* 還是null，代表有問題，不能加進去*/
            if(temp == null)
            {
                continue;
            }

            devices.add(temp);
        }
        // An empty table gives null rather than an empty list, the same as a read that returned
        // null.
        return (devices.size() > 0) ? devices : null;
    }
}
