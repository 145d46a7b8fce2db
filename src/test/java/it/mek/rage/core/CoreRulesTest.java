/*
 * Exercises the game-free core: the ready, active and cooldown cycle of RageState, clamping in
 * RageRules, saving and reloading per-player states with RageLedger, the gap between boxes in
 * RagePhysics, HUD phase and fill in RageHudProgress, and RageAccessPolicy's fallback. The ledger
 * tests write their files under the JUnit temporary directory.
 */
package it.mek.rage.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreRulesTest {
    private static final RageRules SHORT = new RageRules(3, 2, 2, 2.0F, 1.5F, 3.0, false, 4.0, 1.0F);
    private static final UUID ONE = new UUID(0, 1), TWO = new UUID(0, 2);

    @TempDir
    Path dir;

    @Test
    void stateRunsReadyActiveCooldownReady() {
        RageState state = new RageState();
        // Activation is refused when the first flag is false or the second is true, and interrupt
        // reports false while nothing is active.
        assertFalse(state.activate(false, false, SHORT));
        assertFalse(state.activate(true, true, SHORT));
        assertFalse(state.interrupt());
        assertTrue(state.activate(true, false, SHORT));
        assertFalse(state.activate(true, false, SHORT));
        // The three active ticks of SHORT yield three Tick values, and only after the third does
        // the state hold COOLDOWN with 2 ticks left.
        assertEquals(new RageState.Tick(true, false, false), state.tick());
        assertEquals(new RageState.Tick(true, true, false), state.tick());
        assertEquals(new RageState.Tick(true, false, true), state.tick());
        assertEquals(RageState.Phase.COOLDOWN, state.phase());
        assertEquals(2, state.cooldownTicks());
        // The first cooldown tick goes unchecked; the second returns the state to READY, after
        // which a tick reports all three flags false.
        state.tick();
        assertEquals(new RageState.Tick(true, false, false), state.tick());
        assertEquals(RageState.Phase.READY, state.phase());
        assertEquals(new RageState.Tick(false, false, false), state.tick());
        // An interrupted rage starts its whole cooldown.
        state.activate(true, false, SHORT);
        assertTrue(state.interrupt());
        assertEquals(List.of(RageState.Phase.COOLDOWN, 0, 2), List.of(state.phase(), state.activeTicks(), state.cooldownTicks()));
    }

    @Test
    void rulesStayWithinThePayloadRanges() {
        // Each out-of-range argument is pulled to its bound: active 0 to 1, cooldown 2,000,000 to
        // 1,728,000, pulse 0 to 1, ground speed 50 to 10 and jump 0.5 to 1.0.
        RageRules rules = new RageRules(0, 2_000_000, 0, 50.0F, 0.5F, 1.0, true, 1.0, 1.0F);
        assertEquals(List.of(1, 1_728_000, 1, 10.0F, 1.0F),
                List.of(rules.activeTicks(), rules.cooldownTicks(), rules.pulseInterval(), rules.groundSpeedMultiplier(), rules.jumpHeightMultiplier()));
    }

    @Test
    void ledgerRestoresEveryClockAfterARestart() throws IOException {
        // The data folder does not exist yet, so save must create it.
        Path file = dir.resolve("data/rage-state.properties");
        RageLedger ledger = new RageLedger(file);
        ledger.state(ONE).activate(true, false, SHORT);
        ledger.state(ONE).tick();
        ledger.state(TWO).activate(true, false, RageRules.DEFAULTS);
        ledger.state(TWO).interrupt();
        ledger.save();
        // A second ledger on the same file stands for a restart, and the rules held by each state
        // are compared as well.
        RageLedger restored = new RageLedger(file);
        for (UUID player : List.of(ONE, TWO)) {
            RageState before = ledger.state(player), after = restored.state(player);
            assertEquals(List.of(before.phase(), before.activeTicks(), before.cooldownTicks(), before.rules()),
                    List.of(after.phase(), after.activeTicks(), after.cooldownTicks(), after.rules()));
        }
        // A player with no saved line comes back READY.
        assertEquals(RageState.Phase.READY, restored.state(new UUID(0, 3)).phase());
        Files.writeString(file, ONE + "=ACTIVE,broken");
        // One unreadable entry fails the whole load with IOException instead of being skipped.
        assertThrows(IOException.class, () -> new RageLedger(file));
    }

    @Test
    void ledgerResetKeepsNoneResetWhenSavingFails() throws IOException {
        Path file = dir.resolve("rage-state.properties");
        RageLedger ledger = new RageLedger(file);
        ledger.state(ONE).activate(true, false, SHORT);
        ledger.state(ONE).interrupt();
        ledger.state(TWO).activate(true, false, SHORT);
        // A directory at the temporary path blocks the write, so the reset must fail and leave ONE
        // in COOLDOWN with 2 ticks.
        Files.createDirectories(dir.resolve("rage-state.properties.tmp"));
        assertThrows(IOException.class, () -> ledger.resetCooldowns(List.of(ONE, TWO)));
        assertEquals(List.of(RageState.Phase.COOLDOWN, 2), List.of(ledger.state(ONE).phase(), ledger.state(ONE).cooldownTicks()));
        Files.delete(dir.resolve("rage-state.properties.tmp"));
        ledger.resetCooldowns(List.of(ONE, TWO));
        // Once the path is unblocked, the reset reaches the file, while TWO, which is still
        // ACTIVE, is left as it was.
        assertEquals(RageState.Phase.READY, new RageLedger(file).state(ONE).phase());
        assertEquals(RageState.Phase.ACTIVE, ledger.state(TWO).phase());
    }

    @Test
    void boxDistanceIsTheSquaredGap() {
        assertEquals(0.0, RagePhysics.boxDistanceSquared(0, 0, 0, 2, 2, 2, 1, 1, 1, 3, 3, 3));
        assertEquals(0.0, RagePhysics.boxDistanceSquared(0, 0, 0, 1, 1, 1, 1, 0, 0, 2, 1, 1));
        // Each box is given as min then max corner. Here the gaps are 2 on x, 1 on y and 0 on z,
        // so 4 + 1 + 0 = 5, while overlapping or touching boxes give 0.
        assertEquals(5.0, RagePhysics.boxDistanceSquared(0, 0, 0, 1, 1, 1, 3, -2, 0, 4, -1, 1));
    }

    @Test
    void hudProgressPhasesAndFill() {
        assertEquals(RageHudProgress.Phase.UNAVAILABLE, RageHudProgress.phase(false, true, true, false, 0, 0));
        assertEquals(RageHudProgress.Phase.UNAVAILABLE, RageHudProgress.phase(true, false, true, false, 0, 0));
        assertEquals(RageHudProgress.Phase.UNAVAILABLE, RageHudProgress.phase(true, true, true, true, 5, 0));
        // With the first two flags true and the fourth false, a false third flag gives DEAD even
        // with 5 in the fifth argument.
        assertEquals(RageHudProgress.Phase.DEAD, RageHudProgress.phase(true, true, false, false, 5, 0));
        assertEquals(RageHudProgress.Phase.ACTIVE, RageHudProgress.phase(true, true, true, false, 5, 0));
        assertEquals(RageHudProgress.Phase.COOLDOWN, RageHudProgress.phase(true, true, true, false, 0, 5));
        assertEquals(RageHudProgress.Phase.READY, RageHudProgress.phase(true, true, true, false, 0, 0));
        assertEquals(9.5, RageHudProgress.remaining(10, 9, 0.5F, true));
        assertEquals(9.0, RageHudProgress.remaining(10, 9, 0.5F, false));
        // 0.25 is 1 - 30/40. For 50 against 40 that formula would give -0.25, but the fill stops
        // at 0.0.
        assertEquals(0.25, RageHudProgress.cooldownFill(30, 40));
        assertEquals(0.0, RageHudProgress.cooldownFill(50, 40));
    }

    @Test
    void accessPolicyFallback() {
        assertTrue(RageAccessPolicy.EVERYONE.fallback(false));
        // OPERATORS returns its argument; EVERYONE is checked only with false.
        assertFalse(RageAccessPolicy.OPERATORS.fallback(false));
        assertTrue(RageAccessPolicy.OPERATORS.fallback(true));
    }
}
