package it.mek.rage.core;

import it.mek.rage.server.RageCombat;

/**
 * The rules of one rage: how long it lasts, how long the cooldown is, how often the aura pulses,
 * and what it does. Every value is kept within the ranges that RageStatePayload accepts.
 */
public record RageRules(
        int activeTicks,
        int cooldownTicks,
        int pulseInterval,
        float groundSpeedMultiplier,
        float jumpHeightMultiplier,
        double damageMultiplier,
        boolean invulnerability,
        double auraRadius,
        float auraDamage) {
    public static final RageRules DEFAULTS = new RageRules(
            200, 36000, 20, 4.0F, 3.0F, RageCombat.DAMAGE_FACTOR, true, 5.0, RageCombat.AURA_DAMAGE);

    public RageRules {
        activeTicks = Math.clamp(activeTicks, 1, 72000);
        cooldownTicks = Math.clamp(cooldownTicks, 1, 1728000);
        pulseInterval = Math.max(1, pulseInterval);
        groundSpeedMultiplier = Math.clamp(groundSpeedMultiplier, 0.1F, 10.0F);
        jumpHeightMultiplier = Math.clamp(jumpHeightMultiplier, 1.0F, 10.0F);
    }

    public RageRules withCooldownTicks(int ticks) {
        return new RageRules(activeTicks, ticks, pulseInterval, groundSpeedMultiplier, jumpHeightMultiplier,
                damageMultiplier, invulnerability, auraRadius, auraDamage);
    }
}
