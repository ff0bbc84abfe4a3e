/*
 * Handles the expiration alarm. It loads the saved row whose id arrives in the USER extra, deletes
 * that row, and posts a notification whose tap opens update with the server, user name and
 * notification id. A partial wake lock is held while this runs.
 */
package libre.leg.full;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.support.v4.a.ac;

import java.util.Date;

public class alarma extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        // Seconds since the epoch, modulo Integer.MAX_VALUE, give a notification id that differs
        // for alarms fired in different seconds. update receives this id as IDNOT.
        int idnot = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
        String id = intent.getStringExtra("USER");
        Intent i = new Intent(context, update.class);
        ExpireDbHelper udb = new ExpireDbHelper(context);
        // The extra must be a numeric string, or Long.valueOf throws. If the row is already gone,
        // the cursor is empty and getString throws.
        Cursor fila = udb.queryById(Long.valueOf(id));
        fila.moveToFirst();
        fila.getCount();
        String USER = fila.getString(fila.getColumnIndex("user"));
        String SERVER = fila.getString(fila.getColumnIndex("ip"));
        i.putExtra("IDNOT", idnot);
        i.putExtra("IP", SERVER);
        i.putExtra("SSHUSER", USER);
        // The row is deleted before the notification is posted, so each saved expiration raises
        // its notification only once.
        udb.deleteById(Integer.valueOf(id).intValue());
        fila.close();
        udb.close();
        // A unique action for each call stops PendingIntent.getActivity from matching an earlier
        // intent with request code 8 and reusing its extras.
        i.setAction(new StringBuilder().append("ACTION_7_").append(System.currentTimeMillis()).toString());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 8, i, 0);
        ac.d mBuilder = new ac.d(context).a(R.mipmap.iconn).a("EXPIRE USER SSH UPDATE NOW").a(contentIntent).b(new StringBuilder().append("soon the user ").append(USER).append(" will expire").toString());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(idnot, mBuilder.a());
        wl.release();
    }
}
