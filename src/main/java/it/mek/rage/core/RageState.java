package it.mek.rage.core;

/** One player's rage clock: READY, then ACTIVE for the rules' duration, then COOLDOWN. */
public final class RageState {
    public enum Phase { READY, ACTIVE, COOLDOWN }

    /** What one tick did: whether anything changed, whether the aura pulses, whether rage ended. */
    public record Tick(boolean changed, boolean pulse, boolean ended) {}

    private static final Tick UNCHANGED = new Tick(false, false, false);

    private Phase phase;
    private int activeTicks;
    private int cooldownTicks;
    private RageRules rules;

    public RageState() {
        this(Phase.READY, 0, 0, RageRules.DEFAULTS);
    }

    RageState(Phase phase, int activeTicks, int cooldownTicks, RageRules rules) {
        this.phase = phase;
        this.activeTicks = activeTicks;
        this.cooldownTicks = cooldownTicks;
        this.rules = rules;
    }

    public Phase phase() { return phase; }
    public boolean isActive() { return phase == Phase.ACTIVE; }
    public RageRules rules() { return rules; }
    public int activeTicks() { return activeTicks; }
    public int cooldownTicks() { return cooldownTicks; }
    public int activeDuration() { return rules.activeTicks(); }
    public int cooldownDuration() { return rules.cooldownTicks(); }

    /** Starts rage from READY when available and not spectating; the rules are kept until the next activation. */
    public boolean activate(boolean available, boolean spectator, RageRules rules) {
        if (phase != Phase.READY || !available || spectator) return false;
        this.rules = rules;
        phase = Phase.ACTIVE;
        activeTicks = rules.activeTicks();
        cooldownTicks = 0;
        return true;
    }

    /** Ends an active rage early; its cooldown starts in full. */
    public boolean interrupt() {
        if (phase != Phase.ACTIVE) return false;
        startCooldown();
        return true;
    }

    public Tick tick() {
        switch (phase) {
            case ACTIVE -> {
                activeTicks--;
                boolean pulse = (activeDuration() - activeTicks) % rules.pulseInterval() == 0;
                if (activeTicks > 0) return new Tick(true, pulse, false);
                startCooldown();
                return new Tick(true, pulse, true);
            }
            case COOLDOWN -> {
                if (--cooldownTicks == 0) phase = Phase.READY;
                return new Tick(true, false, false);
            }
            default -> {
                return UNCHANGED;
            }
        }
    }

    void resetCooldown() {
        phase = Phase.READY;
        cooldownTicks = 0;
    }

    void restoreCooldown(int ticks) {
        phase = Phase.COOLDOWN;
        cooldownTicks = ticks;
    }

    private void startCooldown() {
        phase = Phase.COOLDOWN;
        activeTicks = 0;
        cooldownTicks = cooldownDuration();
    }
}
