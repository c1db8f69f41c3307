/*
 * Drives an AnimationDrawable's frame index with an ObjectAnimator on the "currentIndex" property
 * rather than with the drawable's own timer. The constructor copies each frame's duration into a
 * FrameInterpolator so it can map elapsed time onto frames of uneven length, then builds the
 * animator over the whole frame range. start, stop and reverse forward to that animator, and
 * isOneShot reports the flag given at construction.
 */
package animated.drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimationState extends AnimationAction
{

    public FrameAnimationState(AnimationDrawable animationdrawable, boolean reverse, boolean oneShot)
    {
        int stopFrame = 0;
        // Reverse runs from the last frame down to 0; with 5 frames that is 4 to 0, and otherwise
        // 0 to 4.
        int startFrame = reverse ? animationdrawable.getNumberOfFrames() - 1 : 0;
        if (!reverse)
            stopFrame = animationdrawable.getNumberOfFrames() - 1;
        FrameInterpolator frameInterpolator = new FrameInterpolator();
        int frameCount = animationdrawable.getNumberOfFrames();
        frameInterpolator.frameCount = frameCount;
        // A freshly created interpolator has no array yet, so this always allocates one sized to
        // the frame count.
        if (frameInterpolator.frameTimes == null || frameInterpolator.frameTimes.length < frameCount)
            frameInterpolator.frameTimes = new int[frameCount];
        int frameTimes[] = frameInterpolator.frameTimes;
        int totalDuration = 0;
        for(int frame = 0; frame < frameCount; frame++)
        {
            // When reversed, slots are filled back to front so frameTimes lists durations in the
            // order the indices are visited.
            int slot = reverse ? (frameCount - frame) - 1 : frame;
            frameTimes[slot] = animationdrawable.getDuration(frame);
            totalDuration += frameTimes[slot];
        }

        frameInterpolator.totalDuration = totalDuration;
        ObjectAnimator animator = ObjectAnimator.ofInt(animationdrawable, "currentIndex", new int[] {
                startFrame, stopFrame
        });
        // Auto-cancel makes starting this animator cancel any other ObjectAnimator on the same
        // target and property.
        animator.setAutoCancel(true);
        // The duration is the sum of the frame durations; frames of 100, 50 and 150 ms give 300
        // ms.
        animator.setDuration(frameInterpolator.totalDuration);
        animator.setInterpolator(frameInterpolator);
        this.oneShot = oneShot;
        this.animator = animator;
    }

    @Override
    public final boolean isOneShot()
    {
        return oneShot;
    }

    @Override
    public final void reverse()
    {
        animator.reverse();
    }

    @Override
    public final void start()
    {
        animator.start();
    }

    @Override
    public final void stop()
    {
        animator.cancel();
    }

    public final boolean oneShot;
    public final ObjectAnimator animator;
}
