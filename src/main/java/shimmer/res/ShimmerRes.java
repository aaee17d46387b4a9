/*
 * Holds a single named integer constant for the shimmer colour, referenced by name.
 */
package shimmer.res;

public final class ShimmerRes {
    public static final int shimmer_color = 2131099870;
}
