/*
 * Creates or renews a remote account in the background and then updates the screen with the
 * result. The caller sets updating, then calls setCredentials, then executes the task.
 * onPreExecute shows a blocking dialog, doInBackground runs processAccount and sendRequest, and
 * onPostExecute hands off to showResult. failed, errorMessage and expiry are written off the UI
 * thread and read only in showResult. On success it saves an expiration row and may schedule a
 * reminder alarm. It works through static state held in inicio and update.
 */
package libre.leg.full;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class AccountTask extends AsyncTask<Void, Void, Void> {
    private String captcha;
    private Context context;
    ProgressDialog dialog;
    private Boolean failed = false;
    private String[] servers;
    private String user;
    /**
     * Must be set before setCredentials, because that method parses the server string differently
     * when this is true. It also adds the update form field and selects which views showResult
     * changes.
     */
    public boolean updating = false;
    private String pass;
    private String errorMessage;
    private String expiry;

    public AccountTask(Context con) {
        this.context = con;
    }

    /**
     * Posts captcha, server, user and pass as a form, each encrypted with the shared inicio.crypto
     * and hex-encoded. It returns true only on HTTP 200 with a JSON array whose first element is
     * not "Error", and stores element 1 as expiry. An "Error" reply or an unparsable body puts a
     * message in errorMessage and returns false. Any other status returns false and leaves
     * errorMessage unchanged.
     */
    private boolean sendRequest() throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://manager.sshpanel.example/secure.php");
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Crypto d = inicio.crypto;
        // Crypto.encrypt throws on null or empty text, so an empty captcha, user or pass aborts
        // before anything is sent.
        nameValuePairs.add(new BasicNameValuePair("captcha", Crypto.toHex(d.encrypt(this.captcha))));
        nameValuePairs.add(new BasicNameValuePair("server", Crypto.toHex(d.encrypt(this.servers[1]))));
        nameValuePairs.add(new BasicNameValuePair("user", Crypto.toHex(d.encrypt(this.user))));
        nameValuePairs.add(new BasicNameValuePair("pass", Crypto.toHex(d.encrypt(this.pass))));
        if (this.updating) {
            nameValuePairs.add(new BasicNameValuePair("update", "true"));
        }
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        boolean b = false;
        if (response.getStatusLine().getStatusCode() == 200) {
            String res = EntityUtils.toString(response.getEntity());
            httpclient.getConnectionManager().shutdown();
            try {
                JSONArray jsArr = new JSONArray(res);
                if (jsArr.getString(0).equals("Error")) {
                    this.errorMessage = jsArr.getString(1);
                } else {
                    this.expiry = jsArr.getString(1);
                    b = true;
                }
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
                b = false;
            }
            return b;
        }
        httpclient.getConnectionManager().shutdown();
        return false;
    }

    /**
     * Any exception from sendRequest, including encryption or network errors, turns into failed =
     * true with its message kept for the error toast.
     */
    protected Void processAccount(Void... unused) {
        try {
            if (sendRequest()) {
                this.failed = false;
            } else {
                this.failed = true;
                Log.e("CREATOR", "error creando");
            }
        } catch (Exception e) {
            this.failed = true;
            this.errorMessage = e.getMessage();
        }
        return null;
    }

    /**
     * Example when not updating: "p:q/r" gives servers[0] = "q/r", which is shown to the user, and
     * servers[1] = "r", which is sent and stored. A string without ':' or without a '/' after it
     * throws ArrayIndexOutOfBoundsException. When updating, the string is used unchanged in both
     * slots.
     */
    public void setCredentials(String user, String pass, String captcha, String server) {
        this.user = user;
        this.pass = pass;
        this.captcha = captcha;
        if (this.updating) {
            this.servers = new String[2];
            this.servers[0] = server;
            this.servers[1] = server;
            return;
        }
        String[] tmp = server.split(":");
        this.servers = new String[2];
        this.servers[0] = tmp[1];
        tmp = tmp[1].split("/");
        this.servers[1] = tmp[1];
    }

    /**
     * Runs on the UI thread and depends on onPreExecute having created dialog. It dismisses that
     * dialog first, whatever the outcome.
     */
    protected void showResult(Void unused) {
        dialog.dismiss();
        if (this.failed) {
            if (!this.updating) {
                inicio.cardView.setVisibility(View.INVISIBLE);
            }
            Toast.makeText(this.context, new StringBuilder().append("ERROR: ").append(this.errorMessage).toString(), Toast.LENGTH_LONG).show();
            return;
        }
        if (!this.updating) {
            // Fills the first three children of inicio.container in order: the prefixed user name,
            // the password, and the display server joined to the expiry by '|'. Any further
            // children are left alone. The casts assume that children 0 and 1 are EditText views
            // and child 2 is a TextView.
            for (int i = 0; i <= inicio.container.getChildCount() - 1; i++) {
                switch (i) {
                    case 0:
                        // The prefixed name replaces this.user, so the database row below stores
                        // the prefixed form. An update keeps the name exactly as given.
                        this.user = new StringBuilder().append("sshpanel.example-").append(this.user).toString();
                        ((EditText) inicio.container.getChildAt(i)).setText(this.user);
                        break;
                    case 1:
                        ((EditText) inicio.container.getChildAt(i)).setText(this.pass);
                        break;
                    case 2:
                        ((TextView) inicio.container.getChildAt(i)).setText(new StringBuilder().append(this.servers[0]).append("|").append(this.expiry).toString());
                        break;
                    default:
                        continue;
                }
            }
        }
        try {
            // The interstitial is created and loaded once and kept in a static field, so later
            // tasks only show it.
            if (inicio.interstitialAd == null) {
                inicio.interstitialAd = new g(context);
                inicio.interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
                inicio.interstitialAd.a(new c_2.a().a());
            }
            inicio.interstitialAd.a();
            if (!this.updating) {
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);
                inicio.cardView.startAnimation(fadeIn);
                inicio.cardView.setVisibility(View.VISIBLE);
            }
            if (this.updating) {
                TextView dateText = update.screen.findViewById(R.id.udate);
                dateText.setText(new StringBuilder().append("New Expiration Date").append(" ").append(this.expiry).toString());
                dateText.setVisibility(View.VISIBLE);
                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(update.notificationId);
            }
            ExpireDbHelper udb = new ExpireDbHelper(this.context);
            // 259200000 ms is 72 hours and 1500000 ms is 25 minutes, so the stored time is 71 h 35
            // min after now.
            Long expiretime = System.currentTimeMillis() + 259200000;
            Long expire = expiretime - 1500000;
            // The new row id is passed as a string to inicio.scheduleAlarm. alarma later looks the
            // row up by that id.
            Long id = udb.insertExpiration(this.user, expire, this.servers[1]);
            udb.close();
            Toast.makeText(this.context, new StringBuilder().append("ACCOUNT SUSSES ").append(this.updating ? "UPDATED" : "CREATED").toString(), Toast.LENGTH_LONG).show();
            // Scheduling is on by default when the CHECKED preference has never been stored.
            if (this.context.getSharedPreferences("cache", Context.MODE_PRIVATE).getBoolean("CHECKED", true)) {
                inicio.scheduleAlarm(this.context, String.valueOf(id), expire);
                Toast.makeText(this.context, "NOTICE CONFIGURED FOR EXPIRATION USERNAME", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure in this block, for example from the ad or the database, is only logged.
            // The user gets no error toast for it.
            Log.e("SSHPANEL", String.valueOf(e.getMessage()));
        }
        return;
    }

    @Override
    protected Void doInBackground(Void[] objArr) {
        return processAccount(objArr);
    }

    @Override
    protected void onPostExecute(Void unused) {
        showResult(unused);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is not cancelable, so the screen stays blocked until showResult dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setTitle("Loading...");
        dialog.setMessage(new StringBuilder().append("Wait ").append(this.updating ? " Updating " : "Creating").append(" account...").toString());
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }
}
