/*
 * Runs end-to-end tests that start the host through Host.run, or in the last test boot the
 * launcher in-process, and drive it with console lines such as key, tick, join, spawn, click and
 * shot. The tests check printed lines, pixel colours of screenshots and the saved clocks file.
 * Runs that need a clean world use a subdirectory of the test's temporary directory. Reruns in the
 * same directory reuse the world and config the earlier run saved.
 */
package it.mek.rage;

import static it.mek.rage.Host.PLAYER;
import static it.mek.rage.Host.count;
import static it.mek.rage.Host.pixel;
import static it.mek.rage.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of JOBS.md, through the start. */
class JobsTest {
    private static final String ACTIVATE = "key key.rage.activate";
    private static final String SETTINGS = "key key.rage.settings";
    /**
     * The colour expected at the sampled pixels before rage, which must change while rage is
     * active.
     */
    private static final int SKY = 0x7BA4FF;

    @TempDir
    Path dir;

    /**
     * The ledger file that RageLedger saves for the world, read after the run has quit.
     */
    private String clocks() throws Exception {
        return Files.readString(dir.resolve("world/data/rage-state.properties"));
    }

    @Test
    void activationIsSavedAndSentToTrackingPlayers() throws Exception {
        // Default controls: the R key (code 82) activates.
        String out = run(dir, "join Bob 3 0 0", "key 82", "tick 2", "quit");
        assertTrue(out.contains("[sound] play rage:scream"), out);
        // The saved line expects COOLDOWN with 0 active ticks and the full default 36000
        // remaining, followed by the default durations 200 and 36000.
        assertTrue(clocks().contains(PLAYER + "=COOLDOWN,0,36000,200,36000,"), clocks());
        // Bob activates: the local player tracks Bob, so hears and sees it.
        out = run(dir.resolve("2"), "join Bob 3 0 0", "request Bob", "tick 2", "status Bob", "quit");
        // speed 0.4000 is the base 0.1000 times the default ground multiplier of 4.
        assertTrue(out.contains("[sound] play rage:scream") && out.contains("[status Bob client] speed 0.4000"), out);
    }

    @Test
    void auraHitsEligibleMobsAndActiveHitsAreMultiplied() throws Exception {
        String out = run(dir, "spawn zombie 2 0 0", "spawn spider 2 0 1", "spawn wolf 2 0 -1", "spawn tamed_wolf -2 0 0",
                "spawn piglin -2 0 1", "spawn llama -2 0 -1", "spawn horse 0 0 2", "spawn tamed_horse 0 0 -2", "spawn zombie 9 0 0",
                "spawn zombie 1 0 0", "attack 3", "attack 10", ACTIVATE, "tick 2", "attack 10", "attack 10 arrow", "tick 20",
                "status 1", "status 2", "status 3", "status 4", "status 5", "status 6", "status 7", "status 8", "status 9",
                "hurt Player 5", "hurt Player 50 generic_kill", "quit");
        // Before rage a hit is 1, during rage 20 (the zombie at 1 0 0 dies of the first).
        assertEquals(List.of("[attack] 10 took 1.0", "[attack] 10 took 20.0, died", "[attack] 10 took 0.0, died"),
                out.lines().filter(line -> line.startsWith("[attack] 10")).toList(), out);
        // One pulse of 7: the zombie, and the wolf that the player hit; not the bright spider, the
        // piglin or llama that target nobody, tamed pets, horses, or the zombie out of reach.
        for (String status : List.of("1] health 13.0", "2] health 20.0", "3] health 12.0", "4] health 20.0", "5] health 20.0",
                "6] health 20.0", "7] health 20.0", "8] health 20.0", "9] health 20.0")) {
            // Health 13.0 is 20 minus one pulse of 7. The wolf's 12.0 also counts the 1 from
            // "attack 3" before rage.
            assertTrue(out.contains("[status " + status), out);
        }
        // While active under the default invulnerability rule, a normal hit takes 0.0, but
        // generic_kill still deals its full 50.
        assertTrue(out.contains("[hurt] Player took 0.0") && out.contains("[hurt] Player took 50.0, died"), out);
    }

    @Test
    void activeMovementIsBoostedOnBothSides() throws Exception {
        String out = run(dir, "status Player", ACTIVATE, "tick 2", "status Player", "quit");
        // The server and client counts together must reach 2: base speed 0.1000 and jump 0.4200
        // before rage.
        assertEquals(2, count(out, "[status Player] health 20.0 alive true survival overworld speed 0.1000 jump 0.4200")
                + count(out, "[status Player client] speed 0.1000 jump 0.4200"), out);
        // While active: 0.1 × 4 = 0.4, and 0.42 × √3 ≈ 0.7275, matching the square-root rule for
        // the default jump multiplier of 3.
        assertEquals(2, count(out, "[status Player] health 20.0 alive true survival overworld speed 0.4000 jump 0.7275")
                + count(out, "[status Player client] speed 0.4000 jump 0.7275"), out);
    }

    @Test
    void clocksRunOutAndSurviveARestart() throws Exception {
        run(dir, ACTIVATE, "tick 300", "quit");
        // After 300 ticks the 200 active ticks are spent and the cooldown has run about 100 ticks,
        // leaving 35901.
        assertTrue(clocks().contains(PLAYER + "=COOLDOWN,0,35901,"), clocks());
        run(dir, "tick 100", "quit");
        // The rerun reloads the saved clock, and 100 more ticks leave 35801, so the clock carried
        // over the restart.
        assertTrue(clocks().contains(PLAYER + "=COOLDOWN,0,35801,"), clocks());
        // Death ends an active rage; a frozen tick rate holds the clock.
        String out = run(dir.resolve("2"), ACTIVATE, "tick 2", "freeze", "tick 300", "unfreeze", "tick 150", "status Player", "quit");
        // The frozen 300 ticks do not count; only 150 pass after unfreeze, fewer than 200, so the
        // boosted speed still shows.
        assertTrue(out.contains("[status Player] health 20.0 alive true survival overworld speed 0.4000"), out);
        run(dir.resolve("3"), ACTIVATE, "tick 2", "hurt Player 50 generic_kill", "tick", "quit");
        // Death starts the full 36000 cooldown, and one tick later the saved clock reads 35999.
        assertTrue(Files.readString(dir.resolve("3/world/data/rage-state.properties")).contains("=COOLDOWN,0,35999,"));
    }

    @Test
    void operatorsResetCooldowns() throws Exception {
        String out = run(dir, "join Bob", "/rage cooldown reset", "op Player", "op Bob", ACTIVATE, "tick 202",
                "/rage cooldown reset", "/rage cooldown reset @a", ACTIVATE, "tick 2", "/rage cooldown reset Player", "quit");
        // Before "op Player" the reset command is unknown to Player, giving exactly one such
        // message.
        assertEquals(1, count(out, "[chat Player] Unknown or incomplete command"), out);
        assertEquals(1, count(out, "[chat Player] Reset the Rage cooldown of Player."), out);
        assertEquals(1, count(out, "[chat Bob] [Player: Reset the Rage cooldown of Player.]"), out);
        // After 202 ticks Player is in COOLDOWN and is reset. With @a, Bob is already READY. After
        // a new activation Player is ACTIVE, and each case prints its own message.
        assertTrue(out.contains("[chat Player] Bob is already ready.") && out.contains("[chat Player] Player is in Rage; nothing to reset."), out);
        out = run(dir.resolve("2"), "--server", "/rage cooldown reset", "quit");
        // From the server console, a reset with no names asks for the players to be named.
        assertTrue(out.contains("[console] Name the players whose cooldown to reset."), out);
    }

    @Test
    void serverCooldownIsSetFromTheScreen() throws Exception {
        String out = run(dir, SETTINGS, "tick", "click 200 187", "tick", "shot " + dir.resolve("a.png"), "click 100 104",
                "type 2,5", "click 100 220", "tick", "shot " + dir.resolve("b.png"), "click 300 220", "click 200 207", ACTIVATE,
                "tick 2", "quit");
        // 1800 s is the default 36000 ticks at 20 ticks a second.
        assertTrue(out.contains("[text] You may change the cooldown.") && out.contains("[text] Current cooldown: 1800 s"), out);
        assertTrue(out.contains("[text] Saved.") && out.contains("[text] Current cooldown: 2.5 s"), out);
        // 2,5 seconds, with a comma as the decimal separator, becomes 2.5 × 20 = 50 ticks in the
        // server file.
        assertTrue(Files.readString(dir.resolve("config/rage-server.properties")).contains("cooldownTicks=50"));
        // The next activation takes the new rules into the clock, so the saved line shows a
        // 50-tick cooldown and 200 active ticks.
        assertTrue(clocks().contains("=COOLDOWN,0,50,200,50,"), clocks());
    }

    @Test
    void clientSettingsAreSavedAndLoaded() throws Exception {
        // The second run uses the same directory, so it loads the JSON that this run wrote.
        run(dir, SETTINGS, "tick", "click 200 160", "click 200 140", "click 57 40", "click 369 124", "click 200 207", "quit");
        String saved = Files.readString(dir.resolve("config/rage-client.json"));
        assertTrue(saved.contains("\"tint\": 0.0") && saved.contains("\"flameScale\": 2.0") && saved.contains("\"hearts\": false")
                && saved.contains("\"showCooldownTimer\": true"), saved);
        // Default controls: the K key (code 75) opens the settings.
        String out = run(dir, "key 75", "tick", "shot " + dir.resolve("a.png"), "quit");
        assertTrue(out.contains("[text] Tint: 0%") && out.contains("[text] Flame size: 200%") && out.contains("[text] Hearts: OFF")
                && out.contains("[text] Cooldown timer: ON"), out);
    }

    @Test
    void hudFlameFollowsThePhase() throws Exception {
        Path ready = dir.resolve("ready.png"), cooldown = dir.resolve("cooldown.png"), dead = dir.resolve("dead.png");
        String out = run(dir, SETTINGS, "tick", "click 200 144", "click 200 207", "tick", "shot " + ready, ACTIVATE, "tick 202",
                "shot " + cooldown, "hurt Player 50 generic_kill", "tick", "shot " + dead, "quit");
        assertEquals(0xDF412F, pixel(ready, 15, 24));
        assertEquals(0x3B3439, pixel(cooldown, 15, 24));
        assertEquals(0x8A8490, pixel(dead, 12, 21));
        // The key label prints as a line of its own, and the timer shows 30:00 just after the
        // default 1800 s cooldown begins.
        assertTrue(out.contains("[text] R" + System.lineSeparator()) && out.contains("[text] 30:00"), out);
    }

    @Test
    void visionAndEmberHeartsWhileActive() throws Exception {
        Path before = dir.resolve("before.png"), active = dir.resolve("active.png");
        run(dir, "shot " + before, ACTIVATE, "tick 10", "shot " + active, "quit");
        assertEquals(SKY, pixel(before, 0, 120));
        // The same two pixels are compared before rage and ten ticks into it; both must move off
        // SKY.
        assertNotEquals(SKY, pixel(active, 0, 120));
        assertEquals(SKY, pixel(before, 124, 200));
        assertNotEquals(SKY, pixel(active, 124, 200));
    }

    @Test
    void aurasOfActivePlayersAreSubmitted() throws Exception {
        String out = run(dir, "join Bob 3 0 0", "join Far 70 0 0", "request Far", ACTIVATE, "tick 2", "shot " + dir.resolve("a.png"),
                "perspective", "shot " + dir.resolve("b.png"), "request Bob", "tick 2", "shot " + dir.resolve("c.png"), "quit");
        // Keeps only the vertex count at the end of each shot line.
        List<String> shots = out.lines().filter(line -> line.startsWith("[shot]")).map(line -> line.replaceAll(".* (\\d+) vertices", "$1")).toList();
        // The first shot, taken before the perspective change with only Far requested, must submit
        // no vertices.
        assertEquals("0", shots.get(0), out);
        int own = Integer.parseInt(shots.get(1)), both = Integer.parseInt(shots.get(2));
        // After the perspective change the player's own aura adds vertices, and Bob's activation
        // adds more.
        assertTrue(own > 0 && both > own, out);
    }

    @Test
    void soundsFollowRageAndTheVolume() throws Exception {
        String out = run(dir, ACTIVATE, "tick 210", "quit");
        // Scream and loop start on activation, and both stop within 210 ticks, once the 200 active
        // ticks have ended.
        assertEquals(List.of("[sound] play rage:scream", "[sound] play rage:aura_loop", "[sound] stop rage:scream", "[sound] stop rage:aura_loop"),
                out.lines().filter(line -> line.startsWith("[sound]")).toList(), out);
        // At volume 0 the scream does not start; the loop starts silent and fades in.
        Files.createDirectories(dir.resolve("2/config"));
        Files.writeString(dir.resolve("2/config/rage-client.json"), "{\"volume\": 0}");
        out = run(dir.resolve("2"), ACTIVATE, "tick 2", "quit");
        assertTrue(!out.contains("play rage:scream") && out.contains("[sound] play rage:aura_loop"), out);
    }

    @Test
    void leavingOrChangingLevelDropsClientState() throws Exception {
        String out = run(dir, ACTIVATE, "tick 2", "travel Player", "tick", ACTIVATE, "leave Player", "join Player", "tick", "quit");
        // Travelling stops both sounds, and the loop starts again afterwards while rage is still
        // on. Leaving stops it again.
        assertEquals(List.of("[sound] play rage:scream", "[sound] play rage:aura_loop", "[sound] stop rage:aura_loop",
                "[sound] stop rage:scream", "[sound] play rage:aura_loop", "[sound] stop rage:aura_loop"),
                out.lines().filter(line -> line.startsWith("[sound]")).toList(), out);
        // The clock read after the run is one tick into a full default cooldown.
        assertTrue(clocks().contains("=COOLDOWN,0,35999,"), clocks());
    }

    @Test
    void inspectionCallsOnARunningClient() throws Exception {
        // Boots in-process, so the console and the client inspector are reached by reflection
        // through the game's class loader.
        ClassLoader game = Launcher.boot(new String[] {"--dir", dir.toString()});
        Class<?> console = game.loadClass("net.minecraft.host.Console");
        Object host = console.getMethod("start", String[].class).invoke(null, (Object) new String[0]);
        for (String line : List.of(ACTIVATE, "tick 10")) console.getMethod("execute", String.class).invoke(host, line);
        Class<?> client = game.loadClass("it.mek.rage.client.RageClient");
        // After ten ticks, 191 of the 200 active ticks remain, with no cooldown yet and one aura
        // loop playing.
        assertEquals("ClientSnapshot[activeTicks=191, cooldownTicks=0, visionIntensity=1.0, loopCount=1]",
                client.getMethod("inspect", UUID.class).invoke(null, PLAYER).toString());
        // While ACTIVE the flame is full and the cooldown timer is hidden, and the HUD reports the
        // default 36000-tick cooldown.
        assertEquals("HudSnapshot[phase=ACTIVE, fill=1.0, cooldownTimerVisible=false, keyLabel=R, cooldownDuration=36000, cooldownTicks=0]",
                client.getMethod("inspectHud").invoke(null).toString());
        console.getMethod("stop").invoke(host);
    }
}
