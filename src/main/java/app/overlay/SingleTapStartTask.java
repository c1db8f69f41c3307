/*
 * Reaches the service through the listener when it runs, so it reads the tap time current then,
 * not at posting.
 */
package app.overlay;

/**
 * Posted 250 ms after a single tap on a stopped or paused overlay: starts the clock from that tap,
 * unless a double tap has since cleared the tap time.
 */
public final class SingleTapStartTask implements Runnable {
    public final DragTouchListener listener;
    public final int kind;

    public SingleTapStartTask(DragTouchListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        FloatingClockService service = listener.service;
        // A lastTapTime of 0 is the cleared state and skips the start.
        if (service.lastTapTime != 0) service.start(service.lastTapTime, false);
    }
}
