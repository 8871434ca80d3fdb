// Stand-in for LitePal 1.x (not served here): a small model store on Android's SQLite, with only
// what the app calls (LitePal.initialize, DataSupport, ClusterQuery). Written from the app's calls.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; the database file "litepal.db" is opened on first use. */
    public static void initialize(Context ctx) {
        synchronized (LitePal.class) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            helper = null;
        }
    }

    /** The open database; tables are made by DataSupport from each model's fields. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
