package animated.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the first child of its state whose state set matches its own state.
 */
public final class ContainerDrawable extends Drawable implements Drawable.Callback {
    public final StateListDrawableState state;
    private Drawable current;

    public ContainerDrawable(StateListDrawableState source, Resources resources) {
        state = new StateListDrawableState(source, this, resources);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int index = state.indexOfStateSet(stateSet);
        Drawable next = index < 0 ? null : state.getChild(index);
        if (next == current) return false;
        if (current != null) current.setVisible(false, false);
        current = next;
        if (next != null) {
            next.setVisible(true, false);
            next.setState(stateSet);
            next.setBounds(getBounds());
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

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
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
