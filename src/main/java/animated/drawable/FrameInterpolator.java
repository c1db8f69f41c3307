/*
 * Turns an animator fraction into the middle of the current frame's step, walking frameTimes to
 * find the frame that the elapsed time falls in.
 */
package animated.drawable;

import android.animation.TimeInterpolator;

/**
 * Maps the animator's fraction onto the frames, so that each frame, in playback order, lasts its
 * own time out of totalDuration.
 */
public final class FrameInterpolator implements TimeInterpolator {
    public int frameCount;
    public int[] frameTimes;
    public int totalDuration;

    @Override
    public float getInterpolation(float input) {
        // With times 100, 200, 300: input 0.25 gives 150 ms, frame 1, result 0.75; with one frame
        // the result is always 1, so no division by zero occurs.
        int elapsed = (int) (input * totalDuration + 0.5f);
        int frame = 0;
        while (frame < frameCount - 1 && elapsed >= frameTimes[frame]) {
            elapsed -= frameTimes[frame];
            frame++;
        }
        // The int animator truncates fraction * (frames - 1) the same way in both directions, so
        // the middle of a frame's step lands on that frame.
        return frame >= frameCount - 1 ? 1f : (frame + 0.5f) / (frameCount - 1);
    }
}
