/*
 * Holds flags only: no method here binds, sends or broadcasts, each just records the step the
 * caller has taken.
 */
package binding;

/**
 * Binding and run state of one overlay service, as the main screen's toggles see it: state is 0
 * before the first start, 2 while the service runs, 1 once paused or stopping.
 */
public final class ServiceConnectionHolder {

    public int state;
    private boolean bound;

    /**
     * The four services pass the same kind, which changes nothing here.
     */
    public ServiceConnectionHolder(int kind) {
    }

    public void bind() {
        bound = true;
    }

    public boolean isBound() {
        return bound;
    }

    public void sendCommand() {
        state = 2;
    }

    public void broadcastToggle() {
        state = 1;
    }

    public void beginStop() {
        state = 1;
    }

    /**
     * Clears only the bound flag; state keeps whatever beginStop or broadcastToggle set.
     */
    public void endStop() {
        bound = false;
    }
}
