/*
 * SQLite store of detected ad notifications, one row per recorded posting with package,
 * notification id, text and post time. A single helper is shared per application context. The
 * notification code adds rows and checks for existing ones by package and id, and the stats screen
 * reads per-package totals.
 */
package scm.detector.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import scm.detector.data.NotificationRecord;

/** The detected ad notifications, one row each. */
public class NotificationDatabase extends SQLiteOpenHelper {
  private static NotificationDatabase instance;
  private final Context context;

  private NotificationDatabase(Context context) {
    super(context, "notifications.db", null, 1);
    this.context = context;
  }

  public static synchronized NotificationDatabase getInstance(Context context) {
    Context app = context.getApplicationContext();
    // Comparing against the application context means a new application yields a fresh helper
    // rather than one bound to an old context.
    if (instance == null || instance.context != app) {
      instance = new NotificationDatabase(app);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // There is no key or uniqueness constraint, so the same package and id can be stored twice
    // unless callers check contains first.
    db.execSQL("CREATE TABLE notifications (package TEXT NOT NULL, id INTEGER NOT NULL, "
        + "text TEXT NOT NULL, time INTEGER NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  void add(NotificationRecord record) {
    ContentValues values = new ContentValues();
    values.put("package", record.getPackageName());
    values.put("id", record.id);
    values.put("text", record.text);
    values.put("time", record.postTime);
    getWritableDatabase().insert("notifications", null, values);
  }

  /**
   * Matches on package and id only, so a repost of the same notification with new text still
   * counts as present.
   */
  boolean contains(NotificationRecord record) {
    return DatabaseUtils.queryNumEntries(getReadableDatabase(), "notifications", "package = ? AND id = ?",
        new String[] {record.getPackageName(), String.valueOf(record.id)}) > 0;
  }

  /** Each app with its number of detected ad notifications, the most first. */
  public Map<String, Integer> getCounts() {
    Map<String, Integer> counts = new LinkedHashMap<>();
    // ORDER BY 2 DESC, 1 sorts by the count column, highest first, and breaks ties by package
    // name. The LinkedHashMap keeps that order, so com.a with 2 rows comes before com.b with 1.
    Cursor cursor = getReadableDatabase().rawQuery(
        "SELECT package, COUNT(*) FROM notifications GROUP BY package ORDER BY 2 DESC, 1", null);
    try {
      while (cursor.moveToNext()) {
        counts.put(cursor.getString(0), cursor.getInt(1));
      }
    } finally {
      // Closed in finally, so the cursor is released even if reading a row throws.
      cursor.close();
    }
    return counts;
  }
}
