/*
 * Keeps each player's rage clock in a UUID-keyed map and saves it as one properties file. Each
 * value holds twelve comma-separated fields: phase, remaining active ticks, remaining cooldown
 * ticks, then the nine rule values in RageRules component order. The constructor loads the file if
 * present, and state hands out the live RageState objects that callers then change. Those changes
 * reach disk only when save writes the whole map. resetCooldowns changes the same objects through
 * save and undoes them if save throws.
 */
package it.mek.rage.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/** Every player's rage clock, kept in one properties file. */
public final class RageLedger {
    private final Path file;
    /**
     * Holds the same RageState objects that state() returns, so whatever callers change is what
     * save writes.
     */
    private final Map<UUID, RageState> states = new HashMap<>();

    public RageLedger(Path file) throws IOException {
        this.file = file;
        // A missing file leaves the map empty, so every player later starts READY through state().
        if (!Files.exists(file)) return;
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        try {
            for (String name : properties.stringPropertyNames()) {
                String[] values = properties.getProperty(name).split(",");
                // Fields 3 to 11 rebuild the rules, and the RageRules constructor clamps them
                // again, so a stored activeTicks of 0 loads as 1.
                RageRules rules = new RageRules(Integer.parseInt(values[3]), Integer.parseInt(values[4]), Integer.parseInt(values[5]),
                        Float.parseFloat(values[6]), Float.parseFloat(values[7]), Double.parseDouble(values[8]),
                        Boolean.parseBoolean(values[9]), Double.parseDouble(values[10]), Float.parseFloat(values[11]));
                // Remaining ticks are clamped to the rules' durations: a stored cooldown of 50000
                // under a 36000 cooldown loads as 36000, and a negative value loads as 0.
                states.put(UUID.fromString(name), new RageState(RageState.Phase.valueOf(values[0]),
                        Math.clamp(Integer.parseInt(values[1]), 0, rules.activeTicks()),
                        Math.clamp(Integer.parseInt(values[2]), 0, rules.cooldownTicks()), rules));
            }
        } catch (RuntimeException exception) {
            // Too few fields, a bad number, an unknown phase or a malformed UUID all surface as
            // one IOException naming the file.
            throw new IOException("Malformed Rage clocks in " + file, exception);
        }
    }

    public RageState state(UUID player) {
        // An unknown player gets a fresh READY state with default rules, and it is stored, so the
        // next save writes it.
        return states.computeIfAbsent(player, ignored -> new RageState());
    }

    /** Writes every clock to a sibling file, then moves it over the old one. */
    public void save() throws IOException {
        Properties properties = new Properties();
        states.forEach((player, state) -> {
            RageRules rules = state.rules();
            // The field order here must match the indices the constructor reads.
            properties.setProperty(player.toString(), String.join(",", state.phase().name(),
                    String.valueOf(state.activeTicks()), String.valueOf(state.cooldownTicks()),
                    String.valueOf(rules.activeTicks()), String.valueOf(rules.cooldownTicks()), String.valueOf(rules.pulseInterval()),
                    String.valueOf(rules.groundSpeedMultiplier()), String.valueOf(rules.jumpHeightMultiplier()),
                    String.valueOf(rules.damageMultiplier()), String.valueOf(rules.invulnerability()),
                    String.valueOf(rules.auraRadius()), String.valueOf(rules.auraDamage())));
        });
        Files.createDirectories(file.getParent());
        // The write goes to a sibling file first, so a failed write leaves the previous file
        // untouched.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary)) {
            properties.store(writer, "Rage player clocks");
        }
        Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Turns those players in COOLDOWN to READY and saves; when saving fails, none stays reset. */
    public void resetCooldowns(List<UUID> players) throws IOException {
        // RageState does not override equals, so each state object is its own key, mapped to the
        // ticks it had before the reset.
        Map<RageState, Integer> reset = new HashMap<>();
        for (UUID player : players) {
            RageState state = state(player);
            // Only COOLDOWN states change; READY and ACTIVE players stay as they are, though
            // state() still creates entries for unknown names.
            if (state.phase() == RageState.Phase.COOLDOWN) {
                reset.put(state, state.cooldownTicks());
                state.resetCooldown();
            }
        }
        try {
            save();
        } catch (IOException exception) {
            // A player reset from 500 remaining goes back to COOLDOWN with 500, and the original
            // exception is then rethrown.
            reset.forEach((state, ticks) -> state.restoreCooldown(ticks));
            throw exception;
        }
    }
}
