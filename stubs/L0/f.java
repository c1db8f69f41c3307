// Stand-in for the ad request.
package L0;

public final class f {

    public f(w0.j_2 builder) {
    }
}
