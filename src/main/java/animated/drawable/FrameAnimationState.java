package animated.drawable;

import common.AppLog;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimationState extends AppLog
{

    /**
     * Plays an AnimationDrawable by animating its currentIndex property from the first frame to
     * the last, or from the last to the first when reversed.
     */
    public FrameAnimationState(AnimationDrawable animationdrawable, boolean reverse, boolean oneShot)
    {
        int stopFrame = 0;
        int startFrame = reverse ? animationdrawable.getNumberOfFrames() - 1 : 0;
        if (!reverse)
            stopFrame = animationdrawable.getNumberOfFrames() - 1;
        FrameInterpolator frameInterpolator = new FrameInterpolator();
        int j = animationdrawable.getNumberOfFrames();
        frameInterpolator.frameCount = j;
        if (frameInterpolator.frameTimes == null || frameInterpolator.frameTimes.length < j)
            frameInterpolator.frameTimes = new int[j];
        int ai[] = frameInterpolator.frameTimes;
        int k = 0;
        for(int l = 0; l < j; l++)
        {
            // Durations are stored in playback order. E.g. frames of 100, 200 and 300 ms reversed
            // give 300, 200, 100.
            int i1 = reverse ? (j - l) - 1 : l;
            ai[i1] = animationdrawable.getDuration(l);
            k += ai[i1];
        }

        frameInterpolator.totalDuration = k;
        ObjectAnimator animator = ObjectAnimator.ofInt(animationdrawable, "currentIndex", new int[] {
                startFrame, stopFrame
        });
        animator.setAutoCancel(true);
        // Runs for the sum of all frame durations, 600 ms in the example above.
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
