/*
 * Shared stateless callback whose only step, on database creation, is to hand the database to
 * DatabaseSchema.createTables.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseMigrationCallback implements DatabaseSchema.Callback {
    public static final DatabaseMigrationCallback INSTANCE = new DatabaseMigrationCallback();

    public static DatabaseSchema.Callback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        DatabaseSchema.createTables(database);
    }
}
