/*
 * Supplies the concrete database: it creates, checks and clears the tables `data` and `sent` and
 * hands out one shared DetectorDao. b(config) builds an open callback whose methods create the
 * schema, drop it, react to an open and compare the live tables with the expected shape. That
 * callback and values from config then go to the factory in config.a. a() names both tables to the
 * object it returns, and b() empties both.
 */
package scm.detector.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DetectorDatabase_Impl extends DetectorDatabase {
  private volatile DetectorDao dao;

  @Override
  public final android.arch.b.a.c_2 b(final android.arch.b.b.a_2 config) {
    final android.arch.b.b.g _openCallback = new android.arch.b.b.g(config, new android.arch.b.b.g.a_2(1) {
      @Override
      public final void b(android.arch.b.a.b_2 _db) {
        // `hash` is the primary key of `data` and also gets its own unique index, while the other
        // unique index stops two rows from sharing a `package`; the expected shape built in d must
        // stay identical to these statements.
        _db.c("CREATE TABLE IF NOT EXISTS `data` (`hash` INTEGER NOT NULL, `package` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `isInstalled` INTEGER NOT NULL, `apkInfo` BLOB, `appResult` BLOB NOT NULL, `uploadFlags` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
        _db.c("CREATE UNIQUE INDEX `index_data_package` ON `data` (`package`)");
        _db.c("CREATE UNIQUE INDEX `index_data_hash` ON `data` (`hash`)");
        _db.c("CREATE TABLE IF NOT EXISTS `sent` (`hash` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The value written here is the same string passed first to the callback constructor after
        // the anonymous class, so change both together.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"856d1db084642cb721e1acbea4d1cfb5\")");
      }

      @Override
      public final void a(android.arch.b.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `data`");
        _db.c("DROP TABLE IF EXISTS `sent`");
      }

      @Override
      public final void c(android.arch.b.a.b_2 _db) {
        // The handle is stored in the inherited field a before a(_db) and the callbacks in d_3
        // run, each receiving the same handle in list order.
        DetectorDatabase_Impl.this.a = _db;
        DetectorDatabase_Impl.this.a(_db);
        if (DetectorDatabase_Impl.this.d_3 != null) {
          for (int _i = 0, _size = DetectorDatabase_Impl.this.d_3.size(); _i < _size; _i++) {
            ((android.arch.b.b.e.b_2) DetectorDatabase_Impl.this.d_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public final void a() {
        // The registered callbacks are only looked up here; none of them is notified.
        if (DetectorDatabase_Impl.this.d_3 != null) {
          for (int _i = 0, _size = DetectorDatabase_Impl.this.d_3.size(); _i < _size; _i++) {
            DetectorDatabase_Impl.this.d_3.get(_i);
          }
        }
      }

      @Override
      public final void d(android.arch.b.a.b_2 _db) {
        // Checks that the opened tables match the expected schema.
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsData = new HashMap<String, android.arch.b.b.b.b_2.a_2>(7);
        // The third argument mirrors NOT NULL in the CREATE statement (only apkInfo is false), and
        // the fourth is 1 only for hash, the column named in PRIMARY KEY.
        _columnsData.put("hash", new android.arch.b.b.b.b_2.a_2("hash", "INTEGER", true, 1));
        _columnsData.put("package", new android.arch.b.b.b.b_2.a_2("package", "TEXT", true, 0));
        _columnsData.put("versionCode", new android.arch.b.b.b.b_2.a_2("versionCode", "INTEGER", true, 0));
        _columnsData.put("isInstalled", new android.arch.b.b.b.b_2.a_2("isInstalled", "INTEGER", true, 0));
        _columnsData.put("apkInfo", new android.arch.b.b.b.b_2.a_2("apkInfo", "BLOB", false, 0));
        _columnsData.put("appResult", new android.arch.b.b.b.b_2.a_2("appResult", "BLOB", true, 0));
        _columnsData.put("uploadFlags", new android.arch.b.b.b.b_2.a_2("uploadFlags", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysData = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesData = new HashSet<android.arch.b.b.b.b_2.d>(2);
        _indicesData.add(new android.arch.b.b.b.b_2.d("index_data_package", true, Arrays.asList("package")));
        _indicesData.add(new android.arch.b.b.b.b_2.d("index_data_hash", true, Arrays.asList("hash")));
        final android.arch.b.b.b.b_2 _infoData = new android.arch.b.b.b.b_2("data", _columnsData, _foreignKeysData, _indicesData);
        final android.arch.b.b.b.b_2 _existingData = android.arch.b.b.b.b_2.a(_db, "data");
        // Any difference in columns, the two unique indices or foreign keys (none are expected)
        // makes opening fail, with both shapes in the message.
        if (! _infoData.equals(_existingData)) {
          throw new IllegalStateException("Migration didn't properly handle data(scm.detector.db.AppRow).\n"
                  + " Expected:\n" + _infoData + "\n"
                  + " Found:\n" + _existingData);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsSent = new HashMap<String, android.arch.b.b.b.b_2.a_2>(1);
        _columnsSent.put("hash", new android.arch.b.b.b.b_2.a_2("hash", "INTEGER", true, 1));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysSent = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesSent = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoSent = new android.arch.b.b.b.b_2("sent", _columnsSent, _foreignKeysSent, _indicesSent);
        final android.arch.b.b.b.b_2 _existingSent = android.arch.b.b.b.b_2.a(_db, "sent");
        if (! _infoSent.equals(_existingSent)) {
          throw new IllegalStateException("Migration didn't properly handle sent(scm.detector.db.SentHash).\n"
                  + " Expected:\n" + _infoSent + "\n"
                  + " Found:\n" + _existingSent);
        }
      }
    }, "856d1db084642cb721e1acbea4d1cfb5", "51cabf5874c937e3d637a5b63f442de0");
    // config.c and the open callback are set on the builder before a() builds the configuration
    // handed to config.a.
    final android.arch.b.a.c_2.b_2.a_2 builder = android.arch.b.a.c_2.b_2.a(config.b);
    builder.b = config.c;
    builder.c = _openCallback;
    return config.a.a(builder.a());
  }

  @Override
  public final android.arch.b.b.c_2 a() {
    return new android.arch.b.b.c_2(this, "data","sent");
  }

  @Override
  public final void b() {
    super.c();
    final android.arch.b.a.b_2 _db = b_4.a();
    // The deletes sit inside try, so super.e() and the checkpoint still run when a delete throws.
    try {
      super.d();
      _db.c("DELETE FROM `data`");
      _db.c("DELETE FROM `sent`");
      super.f();
    } finally {
      super.e();
      // A FULL checkpoint copies the write-ahead log back into the main file, and its result is
      // closed at once; VACUUM then rebuilds the file unless _db.d() returns true.
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.d()) {
        _db.c("VACUUM");
      }
    }
  }

  @Override
  public final DetectorDao dao() {
    // The volatile read skips the lock once the field is set, and the second null check under the
    // lock stops two threads from each building a DetectorDao_Impl.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new DetectorDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
