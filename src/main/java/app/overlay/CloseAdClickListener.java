/*
 * Hides the ad view on the service passed in; GONE leaves the view in its parent, so setting it
 * visible again shows it.
 */
package app.overlay;

import android.view.View;

/**
 * Close image of the ad overlay: hides that overlay.
 */
public final class CloseAdClickListener implements View.OnClickListener {
    public final FloatingClockService service;
    public final int kind;

    public CloseAdClickListener(FloatingClockService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        service.adView.setVisibility(View.GONE);
    }
}
