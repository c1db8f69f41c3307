// Stand-in for the fragment pager adapter: asks the subclass for the pages and keeps each page's
// fragment and view once made.
package androidx.fragment.app;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class K_2 {
    private final G_2 manager;
    private final SparseArray<p_2> pages = new SparseArray<>();

    public K_2(G_2 manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract p_2 getItem(int position);

    public abstract CharSequence getPageTitle(int position);

    public final View pageView(int position, ViewGroup container) {
        p_2 page = pages.get(position);
        if (page == null) {
            page = getItem(position);
            page.activity = manager.activity;
            pages.put(position, page);
        }
        if (page.view == null) page.view = page.u(LayoutInflater.from(page.activity), container);
        return page.view;
    }
}
