// Stand-in for the fragment: n its arguments, f() its activity, u() creates its view.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class p_2 {
    public Bundle n;
    Activity activity;
    View view;

    public final Activity f() {
        return activity;
    }

    public View u(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
