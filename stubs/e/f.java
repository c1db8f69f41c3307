// Stand-in for the compat alert dialog: a Dialog that shows its content view with no title.
package e;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public final class f extends Dialog {

    public f(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (content != null) setContentView(content);
    }
}
