package fr.melsanix.app.flaotingstopwatch;

import androidx.fragment.app.G_2;
import androidx.fragment.app.K_2;

/**
 * Keeps the owning activity, and passes mgr to the superclass unchanged.
 */
public final class StopWatchPagerAdapter extends K_2 {

    public final StopWatchMainActivity activity;


    public StopWatchPagerAdapter(StopWatchMainActivity activity, G_2 mgr) {
        super(mgr);
        this.activity = activity;
    }

}
