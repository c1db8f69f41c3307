package androidx.emoji2.text;

/**
 * Posted 250 ms after a single tap that paused the overlay. It holds nothing, so it has nothing to
 * act on.
 */
public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
