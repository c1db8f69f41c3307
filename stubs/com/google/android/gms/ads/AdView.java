// Stand-in for the ad banner: a plain box; a request reports it loaded to the listener, and
// nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private L0.c listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFB0BEC5);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF263238);
        setText("Ad");
    }

    public void setAdListener(L0.c listener) {
        this.listener = listener;
    }

    public void a(L0.f request) {
        // Unlike the real banner, fetches nothing; just reports loaded next loop turn.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.i();
        });
    }
}
