// Stand-in for the pager: shows one page of its adapter at a time, made once the pager is in a
// window.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.K_2;

public class ViewPager extends FrameLayout {
    private K_2 adapter;
    private int current = -1;
    private Runnable pageChange;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(K_2 adapter) {
        this.adapter = adapter;
        current = -1;
        setCurrentItem(0);
    }

    public K_2 getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChange(Runnable pageChange) {
        this.pageChange = pageChange;
    }

    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) return;
        current = item;
        if (isAttachedToWindow()) showPage();
        if (pageChange != null) pageChange.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPage();
    }

    private void showPage() {
        removeAllViews();
        // Only the current page stays a child; the androidx pager also keeps its neighbours and
        // swipes between pages.
        addView(adapter.pageView(current, this));
    }
}
