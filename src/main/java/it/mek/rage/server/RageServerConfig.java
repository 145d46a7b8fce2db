/*
 * Reads the server's rage rules and access policy from a properties file in the Fabric config
 * directory, and writes that file back when the cooldown changes. Missing or bad keys fall back
 * one by one to RageRules.DEFAULTS, and the policy falls back to EVERYONE. Instances never change:
 * saveCooldown builds a new config and returns it only after the file has been replaced, so
 * callers must switch to the returned object. The keys written are the same names load reads.
 */
package it.mek.rage.server;

import it.mek.rage.core.RageAccessPolicy;
import it.mek.rage.core.RageRules;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/** The server's rage rules and access policy, from config/rage-server.properties. */
public final class RageServerConfig {
  private static final String FILE_NAME = "rage-server.properties";

  private final RageRules rules;
  private final RageAccessPolicy accessPolicy;

  private RageServerConfig(RageRules rules, RageAccessPolicy accessPolicy) {
    this.rules = rules;
    this.accessPolicy = accessPolicy;
  }

  public RageRules rules() {
    return rules;
  }

  public RageAccessPolicy accessPolicy() {
    return accessPolicy;
  }

  /** A missing file gives the defaults; so does an unreadable one, with a warning. */
  public static RageServerConfig load() {
    Path file = file();
    Properties properties = new Properties();
    // Only a regular file is read; a missing path or a directory leaves the properties empty, so
    // every key takes its default.
    if (Files.isRegularFile(file)) {
      try (Reader reader = Files.newBufferedReader(file)) {
        properties.load(reader);
      } catch (IOException | RuntimeException exception) {
        LoggerFactory.getLogger("rage").warn("Could not read Rage server settings; using defaults", exception);
        properties.clear();
      }
    }
    RageRules defaults = RageRules.DEFAULTS;
    // Each value passes through number() and then the RageRules constructor, which clamps it. The
    // casts truncate, so activeTicks=250.9 becomes 250. Boolean.parseBoolean reads anything but
    // "true" (any case) as false.
    RageRules rules =
        new RageRules(
            (int) number(properties, "activeTicks", defaults.activeTicks()),
            (int) number(properties, "cooldownTicks", defaults.cooldownTicks()),
            (int) number(properties, "pulseInterval", defaults.pulseInterval()),
            (float) number(properties, "groundSpeedMultiplier", defaults.groundSpeedMultiplier()),
            (float) number(properties, "jumpHeightMultiplier", defaults.jumpHeightMultiplier()),
            number(properties, "damageMultiplier", defaults.damageMultiplier()),
            Boolean.parseBoolean(
                properties.getProperty("invulnerability", String.valueOf(defaults.invulnerability()))),
            number(properties, "auraRadius", defaults.auraRadius()),
            (float) number(properties, "auraDamage", defaults.auraDamage()));
    // The name is stripped and upper-cased, so " operators " matches. If valueOf rejects the name,
    // EVERYONE stays.
    RageAccessPolicy policy = RageAccessPolicy.EVERYONE;
    try {
      policy =
          RageAccessPolicy.valueOf(
              properties.getProperty("access", policy.name()).strip().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException exception) {
      LoggerFactory.getLogger("rage").warn("Unknown Rage access policy; everyone may use rage");
    }
    return new RageServerConfig(rules, policy);
  }

  /** Writes the file with the new cooldown, then gives the config that holds it. */
  public RageServerConfig saveCooldown(int ticks) throws IOException {
    // withCooldownTicks goes through the RageRules constructor, so the written value is already
    // clamped: 0 is stored as 1.
    RageServerConfig next = new RageServerConfig(rules.withCooldownTicks(ticks), accessPolicy);
    Properties properties = new Properties();
    RageRules saved = next.rules;
    properties.setProperty("activeTicks", String.valueOf(saved.activeTicks()));
    properties.setProperty("cooldownTicks", String.valueOf(saved.cooldownTicks()));
    properties.setProperty("pulseInterval", String.valueOf(saved.pulseInterval()));
    properties.setProperty("groundSpeedMultiplier", String.valueOf(saved.groundSpeedMultiplier()));
    properties.setProperty("jumpHeightMultiplier", String.valueOf(saved.jumpHeightMultiplier()));
    properties.setProperty("damageMultiplier", String.valueOf(saved.damageMultiplier()));
    properties.setProperty("invulnerability", String.valueOf(saved.invulnerability()));
    properties.setProperty("auraRadius", String.valueOf(saved.auraRadius()));
    properties.setProperty("auraDamage", String.valueOf(saved.auraDamage()));
    // The policy is written in lower case; load upper-cases it again.
    properties.setProperty("access", accessPolicy.name().toLowerCase(Locale.ROOT));
    Path file = file();
    Files.createDirectories(file.getParent());
    // Writing a sibling and then moving it over the file keeps the old file intact if the write
    // fails.
    Path temporary = file.resolveSibling(FILE_NAME + ".tmp");
    try (Writer writer = Files.newBufferedWriter(temporary)) {
      properties.store(writer, "Rage server settings");
    }
    // If anything above throws, the caller still holds the old instance with the old cooldown.
    Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
    return next;
  }

  private static Path file() {
    return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
  }

  /** A value that is missing, malformed or not finite gives the default. */
  private static double number(Properties properties, String key, double fallback) {
    try {
      // A missing key parses the fallback's own text and so returns the default. NaN and
      // infinities parse but are rejected by isFinite, without the warning that malformed text
      // logs.
      double value = Double.parseDouble(properties.getProperty(key, String.valueOf(fallback)));
      return Double.isFinite(value) ? value : fallback;
    } catch (NumberFormatException exception) {
      LoggerFactory.getLogger("rage").warn("Malformed Rage server setting {}; using {}", key, fallback);
      return fallback;
    }
  }
}
