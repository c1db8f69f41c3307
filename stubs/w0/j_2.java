// Stand-in for the ad request builder.
package w0;

public final class j_2 {
}
