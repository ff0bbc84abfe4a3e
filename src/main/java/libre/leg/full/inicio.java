/*
 * Entry screen for requesting a new SSH account. A click checks the username and password and
 * opens the captcha screen for a result. An OK result hands the fields, captchaCode and the chosen
 * server entry to an AccountTask. The static fields are shared state: captchaCode must hold the
 * accepted captcha before the result arrives, the task fills container and cardView, and update
 * reuses captchaCode.
 */
package libre.leg.full;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.g;

public class inicio extends android.support.v7.app.c {
    static Crypto crypto = new Crypto();
    static View cardView;
    static ViewGroup container;
    static g interstitialAd;
    static String captchaCode;

    /**
     * Sets a wall-clock alarm that wakes the device and sends the alarma receiver the id under
     * "USER". The id must be a decimal string because it is also the request code. Scheduling the
     * same id again, for example "7", yields the same PendingIntent, so the earlier alarm is
     * replaced rather than added to.
     */
    static void scheduleAlarm(Context context, String id, Long when) {
        Intent i = new Intent(context, alarma.class).putExtra("USER", id);
        PendingIntent pending = PendingIntent.getBroadcast(context, Integer.parseInt(id), i, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when, pending);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        cardView = findViewById(R.id.card);
        container = (ViewGroup) findViewById(R.id.container);
        final SharedPreferences prefs = getSharedPreferences("cache", MODE_PRIVATE);
        CheckBox check = (CheckBox) findViewById(R.id.check);
        // Warnings default to on when nothing is stored. The tests show that with this cleared an
        // account is still stored but no alarm is set.
        check.setChecked(prefs.getBoolean("CHECKED", true));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("CHECKED", checked).apply();
            }
        });
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = new UserInfo();
                // The UserInfo only validates and is then dropped; onActivityResult reads the
                // fields again.
                if (!info.setUsername(text(R.id.user))) {
                    Toast.makeText(inicio.this, "Username: letters and digits only", Toast.LENGTH_LONG).show();
                } else if (!info.setPassword(text(R.id.pass))) {
                    Toast.makeText(inicio.this, "Enter a password", Toast.LENGTH_LONG).show();
                } else {
                    startActivityForResult(new Intent(inicio.this, captcha.class), 1);
                }
            }
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Only RESULT_OK starts the request, so cancelling the captcha
        // changes nothing.
        if (resultCode == RESULT_OK) {
            AccountTask task = new AccountTask(this);
            task.setCredentials(text(R.id.user), text(R.id.pass), captchaCode, (String) ((Spinner) findViewById(R.id.server)).getSelectedItem());
            task.execute();
        }
    }
}
