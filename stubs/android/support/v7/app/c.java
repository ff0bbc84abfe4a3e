// Stand-in for the support library's shrunk activity class: the platform's own Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
