/*
 * Raises the damage that players in active rage deal with melee, mace, spear and projectile
 * attacks, and blocks damage to them while their rules grant invulnerability. It also runs an aura
 * pulse that hurts nearby hostile mobs the player can see. Pulse damage is tagged with a private
 * DamageSource subclass, and outgoingDamage skips that subclass, so aura damage is never
 * multiplied. The same eligibility check both filters the entity search and decides which mobs
 * count as hostile.
 */
package it.mek.rage.server;

import it.mek.rage.core.RagePhysics;
import it.mek.rage.core.RageRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

public final class RageCombat {
  public static final float AURA_DAMAGE = 7.0F;
  public static final float DAMAGE_FACTOR = 20.0F;

  private RageCombat() {}

  public static float outgoingDamage(DamageSource source, float amount) {
    // The aura check comes first so that pulse damage, which also has the player as its entity,
    // keeps its configured amount unscaled.
    if (!(source instanceof AuraDamageSource)
        && source.getEntity() instanceof ServerPlayer player
        && RageServer.isActive(player)
        && isAttack(source)) {
      // Caps the scaled value at Float.MAX_VALUE, so a huge product becomes the largest finite
      // float instead of infinite damage; for example 6 times a multiplier of 2.5 gives 15.
      return (float)
          Math.min(
              Float.MAX_VALUE,
              amount * RageServer.rules(player).damageMultiplier());
    }
    return amount;
  }

  private static boolean isAttack(DamageSource source) {
    // Projectiles count by the entity that directly hit, whatever damage type they carry, so
    // arrows and tridents the player shot are scaled too.
    return source.is(DamageTypes.PLAYER_ATTACK)
        || source.is(DamageTypes.MACE_SMASH)
        || source.is(DamageTypes.SPEAR)
        || source.getDirectEntity() instanceof Projectile;
  }

  public static boolean blocksDamage(ServerPlayer player, DamageSource source) {
    return RageServer.isActive(player)
        && RageServer.rules(player).invulnerability()
        && !source.is(DamageTypes.GENERIC_KILL);
  }

  public static void pulse(ServerPlayer player) {
    pulse(player, RageServer.rules(player));
  }

  public static void pulse(ServerPlayer player, RageRules rules) {
    // The entity search uses the player's box inflated by the radius as a coarse filter, then each
    // candidate is checked by exact box-to-box distance.
    AABB origin = player.getBoundingBox();
    for (var target :
        player.level()
            .getEntitiesOfClass(
                Mob.class, origin.inflate(rules.auraRadius()), mob -> eligible(player, mob))) {
      AABB box = target.getBoundingBox();
      double distance =
          RagePhysics.boxDistanceSquared(
              origin.minX, origin.minY, origin.minZ, origin.maxX, origin.maxY, origin.maxZ,
              box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
      // Both sides are squared, so with a radius of 4 a mob whose nearest box gap squares to 16 or
      // less is hit, and line of sight keeps the aura from reaching through walls.
      if (distance <= rules.auraRadius() * rules.auraRadius() && player.hasLineOfSight(target)) {
        target.hurtServer(
            player.level(), new AuraDamageSource(player), rules.auraDamage());
      }
    }
  }

  public static boolean eligible(ServerPlayer player, Mob target) {
    // Allied checks run both ways, because either side's team logic can declare the alliance.
    if (!target.isAlive()
        || target.isInvulnerable()
        || player.isAlliedTo(target)
        || target.isAlliedTo(player)) {
      return false;
    }
    if (target instanceof TamableAnimal tamable && tamable.isTame()) {
      return false;
    }
    if (target instanceof AbstractHorse horse && horse.isTamed()) {
      return false;
    }
    // Neutral mobs, piglins and llamas are only valid while they are targeting this player.
    if (target instanceof NeutralMob
        || target instanceof Piglin
        || target instanceof Llama) {
      return target.getTarget() == player;
    }
    // Spiders in light of 0.5 or more are treated like neutral mobs, and at lower light they fall
    // through to the Enemy check.
    if (target instanceof Spider && target.getLightLevelDependentMagicValue() >= 0.5F) {
      return target.getTarget() == player;
    }
    return target instanceof Enemy;
  }

  /**
   * Uses the player-attack damage type and the player as the source, so the game sees a normal
   * player attack; only the subclass tells outgoingDamage to leave it unscaled.
   */
  private static final class AuraDamageSource extends DamageSource {
    AuraDamageSource(ServerPlayer player) {
      super(player.damageSources().playerAttack(player).typeHolder(), player);
    }
  }
}
