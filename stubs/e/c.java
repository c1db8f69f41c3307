// Stand-in for the alert dialog parameters: the context and the content view i.
package e;

import android.content.Context;
import android.view.View;

public final class c {
    public final Context context;
    public View i;

    public c(Context context) {
        this.context = context;
    }
}
