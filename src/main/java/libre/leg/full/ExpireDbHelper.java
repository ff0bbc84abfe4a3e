/*
 * Keeps one SQLite table, expirar, of saved expirations. Each row holds an auto-increment id, a
 * time in epoch milliseconds in tiempo, a user name, and a server string in ip. AccountTask
 * inserts rows, arranque reads them all, and alarma reads one row by id and then deletes it.
 */
package libre.leg.full;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExpireDbHelper extends SQLiteOpenHelper {
    Context context;

    public ExpireDbHelper(Context context) {
        super(context, "expire.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table expirar (id INTEGER PRIMARY KEY AUTOINCREMENT,tiempo integer,user text,ip text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, and every saved expiration is lost.
        db.execSQL("DROP TABLE IF EXISTS expirar");
        onCreate(db);
    }

    public Cursor queryAll() {
        return getWritableDatabase().rawQuery("select * from expirar", null);
    }

    /**
     * Returns a cursor before its first row, so callers must move to the first row before reading.
     * An unknown id yields an empty cursor.
     */
    public Cursor queryById(Long id) {
        return getWritableDatabase().rawQuery(new StringBuilder().append("select * from expirar where id=").append(id).toString(), null);
    }

    public Long insertExpiration(String user, Long expire, String ip) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tiempo", expire);
        values.put("user", user);
        values.put("ip", ip);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return db.insert("expirar", null, values);
    }

    public void deleteById(int id) {
        getWritableDatabase().execSQL(new StringBuilder().append("delete from expirar where id=").append(id).toString());
    }
}
