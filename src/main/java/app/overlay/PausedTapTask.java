/*
 * A Runnable tagged with a kind value; running it changes no state.
 */
package app.overlay;

/**
 * Posted 250 ms after a single tap that paused the overlay. It holds nothing, so it has nothing to
 * act on.
 */
public final class PausedTapTask implements Runnable {
    public final int kind;

    public PausedTapTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
