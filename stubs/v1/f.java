// Stand-in for the compat action bar base.
package v1;

public abstract class f {

    /** Releases what the bar holds; the stand-ins hold nothing. */
    public void Q() {
    }
}
