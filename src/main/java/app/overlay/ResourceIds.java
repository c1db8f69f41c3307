/*
 * Holds a shared static table of nine integer resource identifiers.
 */
package app.overlay;

public abstract class ResourceIds {
	// identifiants de ressources
	public static final int[] iconIds=new int[]{2130903911,2130903912,2130903913,2130903914,
		2130903915,
		2130903916,
		2130903917,
		2130903918,
		2130903919};
}
