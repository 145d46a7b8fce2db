package it.mek.rage.core;

/** What the HUD flame shows of the local player's clock. */
public final class RageHudProgress {
    public enum Phase { UNAVAILABLE, DEAD, ACTIVE, COOLDOWN, READY }

    private RageHudProgress() {}

    /** Unavailable without the mod on the server, before the first state arrives, or while spectating. */
    public static Phase phase(boolean supported, boolean known, boolean alive, boolean spectator,
                              int activeTicks, int cooldownTicks) {
        if (!supported || !known || spectator) return Phase.UNAVAILABLE;
        if (!alive) return Phase.DEAD;
        if (activeTicks > 0) return Phase.ACTIVE;
        return cooldownTicks > 0 ? Phase.COOLDOWN : Phase.READY;
    }

    /** The remaining cooldown ticks, moved on within the tick while the clock runs. */
    public static double remaining(int previousCooldownTicks, int cooldownTicks, float partialTick, boolean clockRunning) {
        if (!clockRunning) return cooldownTicks;
        return Math.max(0.0, previousCooldownTicks + (cooldownTicks - previousCooldownTicks) * (double) partialTick);
    }

    /** The share of the cooldown that has passed, 0 to 1. */
    public static double cooldownFill(double remaining, int cooldownDuration) {
        return Math.clamp(1.0 - remaining / Math.max(1, cooldownDuration), 0.0, 1.0);
    }
}
