/*
 * Loads the server's captcha page in a WebView with JavaScript on and a CaptchaBridge registered
 * under the name android, so the page can return its answer. The static instance lets the bridge
 * close this screen with RESULT_OK. Pressing Back asks for confirmation before leaving without a
 * result.
 */
package libre.leg.full;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

public class captcha extends android.support.v7.app.c {
    /**
     * Set in onCreate and read by finishWithResult. It holds the most recently created captcha
     * screen.
     */
    static Activity instance = null;

    public static void finishWithResult() {
        instance.setResult(RESULT_OK);
        instance.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        a((Toolbar) findViewById(R.id.toolbar));
        WebView webView = (WebView) findViewById(R.id.captcha);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl, so it is already present when the page loads.
        webView.addJavascriptInterface(new CaptchaBridge(this), "android");
        webView.loadUrl("http://manager.sshpanel.example/captcha.php");
        instance = this;
        ((AdView) findViewById(R.id.adView2)).a(new c_2.a().a());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling. Back shows the dialog and returns false, so the
        // screen stays open unless the user picks Yes.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(this);
        builder.a("Are you sure?");
        builder.b("It's too little for you to believe your account does not give up   :'(");
        builder.a("Yes :(", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing without setResult sends RESULT_CANCELED back to the caller.
                captcha.this.finish();
            }
        });
        builder.b("Not Bro :D", null);
        builder.b().show();
        return false;
    }
}
