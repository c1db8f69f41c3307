/*
 * Subclasses must supply start and stop; isOneShot returns false and reverse does nothing unless
 * overridden.
 */
package animated.drawable;

/**
 * The base of the animation actions: start and stop, with a one-shot flag and reverse that a
 * subclass may give.
 */
public abstract class AnimationAction {

    public abstract void start();

    public abstract void stop();

    public boolean isOneShot() {
        return false;
    }

    public void reverse() {
    }
}
