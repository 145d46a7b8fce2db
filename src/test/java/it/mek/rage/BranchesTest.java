/*
 * Runs the host through Host.run with scripted console lines and checks the printed lines and
 * saved files. The cases are denial and unsupported-server messages, a cooldown reset whose save
 * fails, the checks on the seconds field and the clamping of client settings. Each test works in a
 * fresh temporary directory, writing config or world files beforehand to set up its case.
 */
package it.mek.rage;

import static it.mek.rage.Host.PLAYER;
import static it.mek.rage.Host.count;
import static it.mek.rage.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The branches and error paths that the jobs rest on, through the start. */
class BranchesTest {
    private static final String ACTIVATE = "key key.rage.activate";

    @TempDir
    Path dir;

    @Test
    void activationDeniedOrUnsupportedIsToldOncePerWindow() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // With access=operators, Player is not an operator until the "op Player" line, so the
        // earlier attempts are refused.
        Files.writeString(dir.resolve("config/rage-server.properties"), "access=operators\n");
        String out = run(dir, ACTIVATE, "tick 2", ACTIVATE, "tick 2", "tick 40", ACTIVATE, "tick 2", "op Player", ACTIVATE, "tick 2", "quit");
        // Two attempts two ticks apart give one refusal message, and the attempt after 40 more
        // ticks gives the second. Once Player is made an operator, the scream plays once.
        assertEquals(2, count(out, "[overlay Player] You are not allowed to use Rage."), out);
        assertEquals(1, count(out, "[sound] play rage:scream"), out);
        // The same pattern on an unmodded server: four attempts, with 98 ticks between the second
        // and the third, give the message twice.
        out = run(dir.resolve("2"), "--unmodded-server", ACTIVATE, "tick", ACTIVATE, "tick 98", ACTIVATE, "tick", ACTIVATE, "tick", "quit");
        assertEquals(2, count(out, "[overlay Player] Rage is not available on this server."), out);
    }

    @Test
    void failedResetSaveResetsNone() throws Exception {
        // A directory standing at the temporary file's path makes the ledger's save fail, so
        // resetCooldowns must put Player back in COOLDOWN.
        Files.createDirectories(dir.resolve("world/data/rage-state.properties.tmp"));
        // Twelve fields in ledger order: COOLDOWN, 0 active, 500 remaining, then the rules. The
        // final check expects the 500 still on disk.
        Files.writeString(dir.resolve("world/data/rage-state.properties"), PLAYER + "=COOLDOWN,0,500,200,36000,20,4.0,3.0,20.0,true,5.0,7.0\n");
        String out = run(dir, "op Player", "/rage cooldown reset", "quit");
        assertTrue(out.contains("[chat Player] Could not reset the Rage cooldown of Player."), out);
        assertTrue(Files.readString(dir.resolve("world/data/rage-state.properties")).contains("=COOLDOWN,0,500,"));
    }

    @Test
    void secondsFieldTakesCommaAndTwoDecimalsWithinRange() throws Exception {
        // The inputs 0.01, 86400.01 and 1.234 are each rejected with the range hint, three times
        // in all. 0,05 is accepted with a comma as the decimal separator and shows as 0.05 s.
        String out = run(dir, "key key.rage.settings", "tick", "click 200 187", "tick", "click 100 104",
                "type 0.01", "shot " + dir.resolve("a.png"), "type 86400.01", "shot " + dir.resolve("a.png"),
                "type 1.234", "shot " + dir.resolve("a.png"), "type 0,05", "click 100 220", "tick", "shot " + dir.resolve("a.png"), "quit");
        assertEquals(3, count(out, "[text] Seconds from 0.05 to 86400, two decimals at most."), out);
        assertTrue(out.contains("[text] Current cooldown: 0.05 s"), out);
    }

    @Test
    void clientSettingsAreClampedOnLoad() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // tint 5, particles -1 and flameScale 9 lie outside their ranges and must show as 100%, 0%
        // and 200%.
        Files.writeString(dir.resolve("config/rage-client.json"), "{\"tint\": 5, \"particles\": -1, \"flameScale\": 9}");
        String out = run(dir, "key key.rage.settings", "tick", "shot " + dir.resolve("a.png"), "quit");
        assertTrue(out.contains("[text] Tint: 100%") && out.contains("[text] Particles: 0%") && out.contains("[text] Flame size: 200%"), out);
    }
}
