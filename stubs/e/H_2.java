// Stand-in for the toolbar action bar: puts the toolbar up as the activity's action bar, which
// shows the title and the options menu and hands menu clicks to onOptionsItemSelected.
package e;

import android.app.ActionBar;

import androidx.appcompat.widget.Toolbar;

public final class H_2 extends v1.f {

    public final ActionBar i;

    public H_2(Toolbar toolbar, CharSequence title, A_2.Callback callback) {
        callback.activity.setActionBar(toolbar);
        toolbar.setTitle(title);
        i = callback.activity.getActionBar();
    }
}
