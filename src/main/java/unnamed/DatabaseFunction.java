/*
 * Wraps a long id as a SQLiteStore.Function; apply casts its argument to SQLiteDatabase and passes
 * both to SQLiteStore.execute.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseFunction implements SQLiteStore.Function { public DatabaseFunction(long id) { this.id = id; } public static SQLiteStore.Function create(long id) { return new DatabaseFunction(id); } public final long id; @Override public Object apply(Object arg0) { return SQLiteStore.execute(id, (SQLiteDatabase)arg0); } }
