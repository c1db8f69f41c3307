// Stand-in for the compat activity: a plain Activity with the compat delegate, the fragment host
// and the night mode of e.o_2 applied to its configuration.
package e;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.r_2;

public class i_2 extends Activity {

    /** The fragment controller: its d is the host, whose k is the fragment manager. */
    public static final class Fragments {
        public final Object d;

        Fragments(Object host) {
            d = host;
        }
    }

    public final Fragments y = new Fragments(new r_2(this));
    private A_2 delegate;

    public final A_2 t() {
        if (delegate == null) delegate = new A_2(this);
        return delegate;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Configuration config = new Configuration();
        config.uiMode = (o_2.night(base) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO)
                | (base.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK);
        applyOverrideConfiguration(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        o_2.live.add(this);
    }

    @Override
    protected void onDestroy() {
        o_2.live.remove(this);
        super.onDestroy();
    }
}
