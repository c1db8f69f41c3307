// Stand-in for the compat toolbar: the framework toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This toolbar has no collapsible view, so back has nothing of its own to close. */
    public void setBackInvokedCallbackEnabled(boolean enabled) {
    }
}
