// Stand-in for the alert dialog builder: d holds the parameters, h() creates the dialog.
package H;

import android.content.Context;

public final class h_2 {
    public final Object d;

    public h_2(Context context) {
        d = new e.c(context);
    }

    public e.f h() {
        e.c params = (e.c) d;
        return new e.f(params.context, params.i);
    }
}
