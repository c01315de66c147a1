package scm.detector.db;

import android.content.Context;

import cmn.AppContext;

/** Lazily builds the database on first access of the instance. */
final class DatabaseProvider extends b.e.b.g implements b.e.a.a_2 {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    DatabaseProvider() {
        super(0);
    }

    /**
     * Builds a new database on every call, using AppContext rather than a caller's context.
     */
    @Override
    public final Object a() {
        Context context = AppContext.get();
        b.e.b.f.a(context, "AppContext.get()");
        return DetectorDatabase.Companion.buildDatabase(context);
    }
}
