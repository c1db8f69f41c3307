/*
 * An empty final class with no fields or methods; it holds nothing.
 */
package cache;

public final class SizeCache {
}
