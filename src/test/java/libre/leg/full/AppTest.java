/*
 * Robolectric tests that drive the account screens against the local sshpanel.Panel, started fresh
 * before each test and stopped after. AccountTask background work runs inline, and idling the main
 * looper delivers its result, so each helper returns with the panel's answer already applied. The
 * tests then check stored rows, alarms, toasts, notifications and screens.
 */
package libre.leg.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URL;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sshpanel.Panel;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The local panel grants today plus three days, so this is the expiry every success should
     * report.
     */
    private static final String EXPIRY = LocalDate.now().plusDays(3).toString();
    private final Context context = RuntimeEnvironment.getApplication();
    private Panel panel;
    private inicio home;

    @Before
    public void start() throws Exception {
        // Runs each AsyncTask's background step on the calling thread; onPostExecute still waits
        // until the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        panel = new Panel();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("libre.leg.full");
        assertEquals(inicio.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(inicio.class, launch).setup().get();
    }

    @After
    public void stop() {
        panel.stop();
    }

    /**
     * Pulls the code printed in the element with id "code". Every fetch makes the panel issue a
     * fresh code, and secure removes a code once it is used, so each code works only once.
     */
    private static String captchaOf(String page) throws Exception {
        Matcher code = Pattern.compile("id=\"code\">(\\w+)<").matcher(new String(new URL(page).openStream().readAllBytes()));
        assertTrue(code.find());
        return code.group(1);
    }

    private static String captcha() throws Exception {
        return captchaOf("http://manager.sshpanel.example/captcha.php");
    }

    /**
     * The password is always "pw". The idle lets the task's result reach the screen before the
     * caller asserts.
     */
    private void task(boolean updating, String user, String captcha, String server) {
        AccountTask task = new AccountTask(home);
        task.updating = updating;
        task.setCredentials(user, "pw", captcha, server);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void create(String user, String captcha) {
        task(false, user, captcha, "Server 1:sg1.sshpanel.example/192.0.2.1");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private int rows() {
        return new ExpireDbHelper(context).queryAll().getCount();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fires the next alarm at once instead of waiting for its time, then returns the first
     * notification posted. By then the alarm has removed bob's row.
     */
    private Notification warn() throws Exception {
        create("bob", captcha());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    @Test
    public void createsAnAccountThroughTheCaptchaScreen() throws Exception {
        ((EditText) home.findViewById(R.id.user)).setText("bob");
        ((EditText) home.findViewById(R.id.pass)).setText("secret");
        home.findViewById(R.id.create).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        captcha screen = Robolectric.buildActivity(captcha.class, asked).setup().get();
        WebView web = screen.findViewById(R.id.captcha);
        // Loading the URL again makes the panel issue another code, which is still valid because
        // any unused code is accepted.
        String code = captchaOf(shadowOf(web).getLastLoadedUrl());
        ((CaptchaBridge) shadowOf(web).getJavascriptInterface("android")).retcaptcha(code);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The container children are, in order: the full account name with the panel prefix, the
        // password, and the server text joined to the expiry by "|".
        assertEquals("sshpanel.example-bob", ((EditText) inicio.container.getChildAt(0)).getText().toString());
        assertEquals("secret", ((EditText) inicio.container.getChildAt(1)).getText().toString());
        assertEquals("sg1.sshpanel.example/192.0.2.1|" + EXPIRY, ((TextView) inicio.container.getChildAt(2)).getText().toString());
        assertTrue(inicio.cardView.isShown());
        assertEquals(1, rows());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void setsNoAlarmWhenTheWarningIsUnchecked() throws Exception {
        ((CheckBox) home.findViewById(R.id.check)).setChecked(false);
        create("bob", captcha());
        assertEquals(1, rows());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void refusesAUsernameWithoutAskingForACaptcha() {
        ((EditText) home.findViewById(R.id.user)).setText("bob smith");
        home.findViewById(R.id.create).performClick();
        assertEquals("Username: letters and digits only", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void backKeyOnTheCaptchaScreenAsksFirst() {
        captcha screen = Robolectric.buildActivity(captcha.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void panelRefusalsAndAnUnreachablePanelStoreNothing() throws Exception {
        String code = captcha();
        create("bob", code);
        // Amy's request fails because bob's request already spent this code. Bob again with a
        // fresh code fails because the name exists.
        create("amy", code);
        assertEquals("ERROR: Wrong captcha", ShadowToast.getTextOfLatestToast());
        create("bob", captcha());
        assertEquals("ERROR: User already exists", ShadowToast.getTextOfLatestToast());
        task(true, "sshpanel.example-zed", captcha(), "192.0.2.1");
        assertEquals("ERROR: No such account", ShadowToast.getTextOfLatestToast());
        // With the panel stopped the request cannot connect, so only the "ERROR: " prefix is
        // checked; the made-up captcha never reaches a panel.
        panel.stop();
        create("amy", "123456");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: "));
        assertEquals(1, rows());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void expiryAlarmPostsAWarningThatOpensTheRenewal() throws Exception {
        Notification warning = warn();
        assertEquals(0, rows());
        assertEquals("soon the user sshpanel.example-bob will expire", shadowOf(warning).getContentText());
        Intent open = shadowOf(warning.contentIntent).getSavedIntent();
        assertEquals(update.class.getName(), open.getComponent().getClassName());
        assertEquals("192.0.2.1", open.getStringExtra("IP"));
        assertEquals("sshpanel.example-bob", open.getStringExtra("SSHUSER"));
        assertTrue(open.hasExtra("IDNOT"));
    }

    @Test
    public void renewsAnAccountFromItsWarning() throws Exception {
        // Built from the warning's own intent, so the screen gets bob's SSHUSER, IP and IDNOT.
        update screen = Robolectric.buildActivity(update.class, shadowOf(warn().contentIntent).getSavedIntent()).setup().get();
        ((EditText) screen.findViewById(R.id.pass)).setText("new");
        screen.findViewById(R.id.renew).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        inicio.captchaCode = captcha();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = screen.findViewById(R.id.udate);
        assertEquals("New Expiration Date " + EXPIRY, date.getText().toString());
        assertTrue(date.isShown());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The warning's alarm had removed bob's row, so one row and one alarm mean the renewal
        // stored and scheduled the new expiry.
        assertEquals(1, rows());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void bootDropsExpiredRowsAndSetsTheOthersAgain() {
        ExpireDbHelper db = new ExpireDbHelper(context);
        // insertExpiration returns the row id. The boot handling schedules that id as a string
        // under "USER", and scheduleAlarm also turns that string into the request code.
        db.insertExpiration("old", System.currentTimeMillis() - 1000, "192.0.2.1");
        Long future = db.insertExpiration("new", System.currentTimeMillis() + 60000, "192.0.2.1");
        // Drops "old", whose time has passed, with a toast, and sets the alarm for "new" again.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USER old EXPIRED", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());
        Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(String.valueOf(future), alarm.getStringExtra("USER"));
    }
}
