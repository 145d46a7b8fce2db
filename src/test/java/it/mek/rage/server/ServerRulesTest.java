/*
 * Checks the server side against stubbed game classes: the owner-only cooldown change in
 * RageServer, loading, clamping and saving of RageServerConfig, range checks when RageStatePayload
 * decodes, and RageCombat's choice of targets. FabricLoader.init sets the root whose config folder
 * holds rage-server.properties.
 */
package it.mek.rage.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import it.mek.rage.core.RageAccessPolicy;
import it.mek.rage.network.RageStatePayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.spider.Spider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerRulesTest {
  @TempDir
  Path dir;

  /**
   * Each call makes a new player with a random id, so only the name can match the owner named when
   * the server was built.
   */
  private ServerPlayer player(MinecraftServer server, String name) {
    return new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), name), false, false);
  }

  @Test
  void cooldownChangeAnswers() throws IOException {
    FabricLoader.init(dir);
    MinecraftServer server = new MinecraftServer(dir.resolve("world"), "Owner");
    ServerPlayer owner = player(server, "Owner");
    assertFalse(RageServer.requestCooldownConfiguration(player(server, "Guest"), 100));
    // A guest and the values 0 and 1,728,001 are all refused.
    assertFalse(RageServer.requestCooldownConfiguration(owner, 0));
    assertFalse(RageServer.requestCooldownConfiguration(owner, 1_728_001));
    assertTrue(RageServer.requestCooldownConfiguration(owner, 36000));
    assertTrue(RageServer.requestCooldownConfiguration(owner, 100));
    // After two accepted changes, a third, 200, is refused, and 100 stays both in force and in the
    // file.
    assertFalse(RageServer.requestCooldownConfiguration(owner, 200));
    assertEquals(100, RageServer.configuredCooldownTicks(owner));
    assertTrue(Files.readString(dir.resolve("config/rage-server.properties")).contains("cooldownTicks=100"));
  }

  @Test
  void serverConfigClampsAndFallsBack() throws IOException {
    FabricLoader.init(dir);
    Files.createDirectories(dir.resolve("config"));
    Files.writeString(dir.resolve("config/rage-server.properties"),
        "cooldownTicks=9999999\ngroundSpeedMultiplier=50\njumpHeightMultiplier=high\naccess=operators\n");
    RageServerConfig config = RageServerConfig.load();
    assertEquals(List.of(1_728_000, 10.0F, 3.0F, RageAccessPolicy.OPERATORS), List.of(config.rules().cooldownTicks(),
        config.rules().groundSpeedMultiplier(), config.rules().jumpHeightMultiplier(), config.accessPolicy()));
    Files.writeString(dir.resolve("config/rage-server.properties"), "cooldownTicks=\\u12");
    assertEquals(36000, RageServerConfig.load().rules().cooldownTicks());
    // Rooting the loader at a regular file puts the config folder beneath that file, so
    // saveCooldown must throw IOException.
    FabricLoader.init(dir.resolve("config/rage-server.properties"));
    assertThrows(IOException.class, () -> config.saveCooldown(40));
  }

  @Test
  void statePayloadRejectsOutOfRangeValuesOnDecode() {
    UUID id = new UUID(1, 2);
    // activeTicks, cooldownTicks, activation, durations and multipliers as written on the wire
    List<Object[]> malformed = List.of(
        new Object[] {5, 5, false, 200, 300, 4.0F, 3.0F},
        new Object[] {0, 0, true, 200, 300, 4.0F, 3.0F},
        new Object[] {201, 0, false, 200, 300, 4.0F, 3.0F},
        new Object[] {0, 0, false, 72001, 300, 4.0F, 3.0F},
        new Object[] {0, 0, false, 200, 1728001, 4.0F, 3.0F},
        new Object[] {0, 0, false, 200, 300, 0.05F, 3.0F},
        new Object[] {0, 0, false, 200, 300, 4.0F, Float.NaN});
    for (Object[] values : malformed) {
      // Each row gets a fresh buffer, written in the order the decoder reads.
      RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
      buffer.writeUUID(id);
      buffer.writeVarInt((int) values[0]);
      buffer.writeVarInt((int) values[1]);
      buffer.writeBoolean((boolean) values[2]);
      buffer.writeVarInt((int) values[3]);
      buffer.writeVarInt((int) values[4]);
      buffer.writeFloat((float) values[5]);
      buffer.writeFloat((float) values[6]);
      // Decoding rejects these values with IllegalArgumentException, unlike RageRules, which
      // clamps.
      assertThrows(IllegalArgumentException.class, () -> RageStatePayload.STREAM_CODEC.decode(buffer));
    }
  }

  @Test
  void auraSparesInvulnerableMobsAndHitsSpidersInTheDark() {
    MinecraftServer server = new MinecraftServer(dir, "Owner");
    ServerPlayer owner = player(server, "Owner");
    Zombie invulnerable = new Zombie(server.overworld());
    invulnerable.setInvulnerable(true);
    assertFalse(RageCombat.eligible(owner, invulnerable));
    assertFalse(RageCombat.eligible(owner, new Spider(server.overworld())));
    // The same kind of spider is ineligible in the overworld but eligible in the server's second
    // level, so the level counts as well as the mob.
    assertTrue(RageCombat.eligible(owner, new Spider(server.getAllLevels().get(1))));
  }
}
