package U0;

import android.view.View;

import app.overlay.FloatingClockService;

/**
 * Close image of the ad overlay: hides that overlay.
 */
public final class f implements View.OnClickListener {
    public final FloatingClockService service;
    public final int kind;

    public f(FloatingClockService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        service.adView.setVisibility(View.GONE);
    }
}
