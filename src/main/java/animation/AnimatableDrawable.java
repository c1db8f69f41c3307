/*
 * Only records a running flag; start and stop change nothing that is drawn, so isRunning reports
 * the last call made.
 */
package animation;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;

/**
 * A colour drawable that can be started and stopped.
 */
public class AnimatableDrawable extends ColorDrawable implements Animatable {
    private boolean running;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
