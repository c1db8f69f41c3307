/*
 * Wraps an Animatable so it can be driven through AnimationAction's start and stop. Kind 0 calls
 * the Animatable directly, and any other kind casts it to AnimatableDrawable first, which throws
 * ClassCastException when the object is not one.
 */
package animated.drawable;

import android.graphics.drawable.Animatable;

import animation.AnimatableDrawable;

public final class AnimatableDrawableAction extends AnimationAction {

    public AnimatableDrawableAction(Animatable drawable, int i) {
        this.kind = i;
        this.drawable = drawable;
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
                drawable.start();
                break;
            default:
                ((AnimatableDrawable) drawable).start();
        }

    }

    @Override
    public final void stop() {
        switch (kind) {
            case 0:
                drawable.stop();
                break;
            default:
                ((AnimatableDrawable) drawable).stop();
                break;
        }
    }

    public final int kind;
    public final Animatable drawable;
}
