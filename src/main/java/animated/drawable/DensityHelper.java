package animated.drawable;

public final class DensityHelper {
    public static int level;
}
