// Stand-in for the window decor action bar; only its type is tested.
package e;

public final class M_2 extends v1.f {
}
