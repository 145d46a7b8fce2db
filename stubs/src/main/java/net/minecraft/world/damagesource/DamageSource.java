// Stand-in for Minecraft's DamageSource: a kind of damage, the entity that dealt it directly and
// the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final DamageType type;
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public DamageSource(DamageType type, Entity entity) {
		this(type, entity, entity);
	}

	public DamageType typeHolder() {
		return type;
	}

	public boolean is(DamageType other) {
		return type.equals(other);
	}

	public Entity getEntity() {
		return causingEntity;
	}

	public Entity getDirectEntity() {
		return directEntity;
	}
}
