/*
 * Supplies three pages to a pager. Each page is a new SectionFragment whose arguments carry its
 * 1-based section number, and the page titles are the activity's stopwatch, timer and clock
 * strings in position order.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.os.Bundle;

import androidx.fragment.app.G_2;
import androidx.fragment.app.K_2;

public final class StopWatchPagerAdapter extends K_2 {

    public final StopWatchMainActivity activity;


    public StopWatchPagerAdapter(StopWatchMainActivity activity, G_2 mgr) {
        super(mgr);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    /**
     * Pages are numbered from 1 in the fragment's "section_number" argument.
     */
    @Override
    public final StopWatchMainActivity.SectionFragment getItem(int position) {
        StopWatchMainActivity.SectionFragment fragment = new StopWatchMainActivity.SectionFragment();
        fragment.n = new Bundle();
        fragment.n.putInt("section_number", position + 1);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // position must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        return activity.getString(new int[]{R.string.stopwatch, R.string.timer, R.string.clock}[position]);
    }

}
