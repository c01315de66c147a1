/*
 * Declares the abstract database type that exposes a DetectorDao and one shared instance reached
 * through the companion. getInstance asks the static delegate, which wraps
 * DatabaseProvider.INSTANCE, for its value; that provider's a() calls buildDatabase with the
 * application context.
 */
package scm.detector.db;

import android.content.Context;

import b.d_2;
import b.e.b.l;

import cmn.DatabaseSetup;

public abstract class DetectorDatabase extends android.arch.b.b.e {
    public static final Companion Companion = new Companion((byte) 0);
    private static final b.c_2 instanceDelegate = d_2.a((b.e.a.a_2) DatabaseProvider.INSTANCE);

    public static final b.c_2 getInstanceDelegate() {
        return instanceDelegate;
    }

    public abstract DetectorDao dao();

    public static final class Companion {
        static final b.f.e[] delegatedProperties = {(b.f.e) l.a(new b.e.b.j(l.a(DetectorDatabase.Companion.class), "instance",
                "getInstance()Lscm/detector/db/DetectorDatabase;"))};

        private Companion() {}

        /**
         * The byte argument is ignored; it only offers a public route to the private constructor.
         */
        public Companion(byte marker) {
            this();
        }

        public static DetectorDatabase getInstance() {
            b.c_2 delegate = DetectorDatabase.getInstanceDelegate();
            return (DetectorDatabase) delegate.a();
        }

        public static final DetectorDatabase buildDatabase(Context context) {
            android.arch.b.b.e.a_2 builder = android.arch.b.b.d.a(context.getApplicationContext(), DetectorDatabase.class,
                    "detector_room.db");
            // DatabaseSetup.prepare() runs after the builder is created and before the database is
            // built from it; keep that order when editing.
            DatabaseSetup.prepare();
            android.arch.b.b.e database = builder.a();
            b.e.b.f.a(database, "Room.databaseBuilder(con\u2026                 .build()");
            return (DetectorDatabase) database;
        }
    }
}
