/*
 * Walks every saved expiration row. Rows whose time has passed are reported in a toast and
 * deleted, and the other rows have their alarm scheduled again through inicio.scheduleAlarm with
 * the stored id and time.
 */
package libre.leg.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

public class arranque extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ExpireDbHelper udb = new ExpireDbHelper(context);
        Cursor fila = udb.queryAll();
        fila.moveToFirst();
        // Both branches move to the next row, so each row is visited once. An empty table starts
        // after the last row and skips the loop.
        while (!fila.isAfterLast()) {
            Long expiry = fila.getLong(fila.getColumnIndex("tiempo"));
            int id = fila.getInt(fila.getColumnIndex("id"));
            String user = fila.getString(fila.getColumnIndex("user"));
            if (System.currentTimeMillis() > expiry) {
                Toast.makeText(context, new StringBuilder().append("USER ").append(user).append(" EXPIRED").toString(), Toast.LENGTH_LONG).show();
                udb.deleteById(id);
                fila.moveToNext();
            } else {
                inicio.scheduleAlarm(context, String.valueOf(id), expiry);
                fila.moveToNext();
            }
        }
        fila.close();
        udb.close();
    }
}
