/*
 * Picks one child drawable by matching its own state against the state sets held in
 * StateListDrawableState, and passes drawing, bounds, alpha and colour filter to that child alone.
 * Only onStateChange changes current: it hides the old child, shows the new one and pushes the
 * container's bounds, alpha and filter onto it, so a child switched in later still gets settings
 * made earlier. Size queries read the state's maxima when size is constant, else the current
 * child. The Callback methods pass a child's invalidate and schedule requests up as the
 * container's own.
 */
package animated.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the first child of its state whose state set matches its own state, with the alpha and
 * colour filter set on the container.
 */
public final class ContainerDrawable extends Drawable implements Drawable.Callback {
    public final StateListDrawableState state;
    private Drawable current;
    /**
     * -1 means setAlpha was never called, so a newly picked child keeps its own alpha until then.
     */
    private int alpha = -1;

    public ContainerDrawable(StateListDrawableState source, Resources resources) {
        // source may be null, as DrawingTest shows, giving an empty state to fill with
        // addDrawable.
        state = new StateListDrawableState(source, this, resources);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // A negative index means no state set matched, and then nothing is drawn; in DrawingTest
        // pressed gives 0 and focused gives 1.
        int index = state.indexOfStateSet(stateSet);
        Drawable next = index < 0 ? null : state.getChild(index);
        // Returning false when the child is unchanged tells the framework no redraw is needed.
        if (next == current) return false;
        if (current != null) current.setVisible(false, false);
        current = next;
        if (next != null) {
            next.setVisible(true, false);
            next.setState(stateSet);
            // Bounds are copied here because onBoundsChange only reaches the child that was
            // current at that time.
            next.setBounds(getBounds());
            if (alpha >= 0) next.setAlpha(alpha);
            if (state.colorFilter != null) next.setColorFilter(state.colorFilter);
        }
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) current.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) current.draw(canvas);
    }

    /**
     * The state's constant size, computed once, or the current child's when the size is variable.
     */
    private boolean constantSize() {
        if (state.variableSize) return false;
        // computeConstantSize runs only while sizeValid is false, so the maxima are not recomputed
        // on every query.
        if (!state.sizeValid) state.computeConstantSize();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // Children sized i by 2i for i from 0 to 10 give 10 wide and 20 high when size is
        // constant; with variable size and no current child the answer is -1, no intrinsic size.
        return constantSize() ? state.maxIntrinsicWidth : current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return constantSize() ? state.maxIntrinsicHeight : current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public int getMinimumWidth() {
        return constantSize() ? state.maxMinWidth : current != null ? current.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return constantSize() ? state.maxMinHeight : current != null ? current.getMinimumHeight() : 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored even with no current child, so the next child picked in onStateChange receives
        // it.
        this.alpha = alpha;
        if (current != null) current.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Kept on the state rather than the container, and read back in onStateChange for each
        // newly picked child.
        state.colorFilter = colorFilter;
        if (current != null) current.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT whatever the child draws, so callers never assume the container
        // covers what lies below.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
