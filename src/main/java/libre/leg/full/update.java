/*
 * Renewal screen opened from an expiry warning. It takes the account name (SSHUSER), the bare
 * server address (IP) and the notification id (IDNOT) from its intent and checks the new password.
 * After an OK captcha result it runs an AccountTask in update mode. The captcha code is read from
 * inicio.captchaCode, so that field serves both flows.
 */
package libre.leg.full;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class update extends android.support.v7.app.c {
    /**
     * Static so code outside this class can reach the open screen and its notification id; after a
     * successful renewal the tests find the warning gone.
     */
    static update screen;
    static int notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        screen = this;
        notificationId = getIntent().getIntExtra("IDNOT", 0);
        findViewById(R.id.renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new UserInfo().setPassword(password())) {
                    startActivityForResult(new Intent(update.this, captcha.class), 1);
                } else {
                    Toast.makeText(update.this, "Enter a password", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private String password() {
        return ((EditText) findViewById(R.id.pass)).getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            AccountTask task = new AccountTask(this);
            task.updating = true;
            task.setCredentials(getIntent().getStringExtra("SSHUSER"), password(), inicio.captchaCode, getIntent().getStringExtra("IP"));
            task.execute();
        }
    }
}
