/*
 * Gives the squared distance between two axis-aligned boxes by summing the squares of the per-axis
 * gaps.
 */
package it.mek.rage.core;

public final class RagePhysics {
    private RagePhysics() {}

    /** The squared gap between two boxes; 0 when they touch or overlap. */
    public static double boxDistanceSquared(
            double minX1, double minY1, double minZ1, double maxX1, double maxY1, double maxZ1,
            double minX2, double minY2, double minZ2, double maxX2, double maxY2, double maxZ2) {
        double x = gap(minX1, maxX1, minX2, maxX2);
        double y = gap(minY1, maxY1, minY2, maxY2);
        double z = gap(minZ1, maxZ1, minZ2, maxZ2);
        return x * x + y * y + z * z;
    }

    private static double gap(double min1, double max1, double min2, double max2) {
        // Either range may lie on either side: for 0..1 and 3..4 this is max(-4, 2) = 2, and
        // overlapping ranges give 0.
        return Math.max(0.0, Math.max(min1 - max2, min2 - max1));
    }
}
