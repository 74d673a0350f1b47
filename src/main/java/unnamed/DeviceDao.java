package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.SkipQueryVerification;

import java.util.List;

/**
 * The local device database's table of devices; a device stored again replaces its row.
 */
@Dao
@SkipQueryVerification
public interface DeviceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceEntity device);

    @Delete
    void delete(DeviceEntity device);

    @Query("SELECT * FROM device WHERE uid = :uid LIMIT 1")
    DeviceEntity findByUid(String uid);

    @Query("SELECT * FROM device ORDER BY priority")
    List<DeviceEntity> getAll();
}
