/*
 * SQLite table of APK hashes awaiting upload, keyed by row id. Scans add rows, and the uploader
 * reads hashes for a list of row ids and deletes them by value. Listing ids and deleting come back
 * as Query objects that touch the database only when run. The hash column is unique, so each
 * distinct hash is stored once whatever its path.
 */
package scm.detector.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The APK hashes waiting for upload, one row per source (the APK path) and hash. */
public class HashDao extends SQLiteOpenHelper {
    /** A query that runs when run() is called. */
    public interface Query<T> {
        T run();
    }

    HashDao(Context context) {
        super(context, "hashes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because hash is UNIQUE and addHash ignores conflicts, hashing identical APK content at a
        // second path keeps the first row and its source.
        db.execSQL("CREATE TABLE hashes (id INTEGER PRIMARY KEY, source TEXT NOT NULL, hash TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the hash unless it is stored already. */
    public void addHash(String source, String hash) {
        ContentValues values = new ContentValues();
        values.put("source", source);
        values.put("hash", hash);
        getWritableDatabase().insertWithOnConflict("hashes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public Query<List<Long>> getSourceIds() {
        // Each run re-reads the table, so rows added between the call and the run are included.
        return () -> {
            List<Long> ids = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM hashes", null)) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
            return ids;
        };
    }

    /**
     * The query sets no order, so the hashes need not follow the order of the ids.
     */
    List<String> getHashes(List<Long> sourceIds) {
        List<String> hashes = new ArrayList<>();
        String[] args = new String[sourceIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(sourceIds.get(i));
        }
        // One placeholder per id: ids 1, 2 and 3 give IN (?,?,?) with the arguments "1", "2" and
        // "3".
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT hash FROM hashes WHERE id IN ("
                + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args)) {
            while (cursor.moveToNext()) {
                hashes.add(cursor.getString(0));
            }
        }
        return hashes;
    }

    public Query<Integer> removeHashes(Collection<String> hashes) {
        // The lambda holds the collection itself and reads it when run() is called, so changes
        // made to it before then still count.
        return () -> {
            int removed = 0;
            for (String hash : hashes) {
                // Since hash is unique, each value deletes at most one row, so the total counts
                // how many of the given hashes were still stored.
                removed += getWritableDatabase().delete("hashes", "hash = ?", new String[] {hash});
            }
            return removed;
        };
    }
}
