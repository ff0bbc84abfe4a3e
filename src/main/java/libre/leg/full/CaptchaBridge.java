/*
 * Exposes one method to page JavaScript. It stores the captcha answer in inicio.captchaCode before
 * closing the captcha screen with RESULT_OK, so the answer is in place before the caller resumes.
 */
package libre.leg.full;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class CaptchaBridge {
    Context context;

    CaptchaBridge(Context c) {
        this.context = c;
    }

    @JavascriptInterface
    public void retcaptcha(String captcha) {
        inicio.captchaCode = captcha;
        libre.leg.full.captcha.finishWithResult();
    }
}
