// Stand-in for the compat colour lookup.
package H2;

import android.content.Context;

public final class b_2 {

    public static int s(Context context, int id) {
        return context.getColor(id);
    }
}
