// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class LivingEntity extends Entity {
    public final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    public LivingEntity(Level level) {
        super(level);
        for (Attribute attribute : List.of(Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_,
                Attributes.f_22278_, Attributes.f_22281_, Attributes.f_22283_, Attributes.f_22282_,
                Attributes.f_22279_, ForgeMod.SWIM_SPEED.get(), Attributes.f_22286_, ForgeMod.BLOCK_REACH.get(),
                ForgeMod.ENTITY_REACH.get())) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        health = m_21233_();
    }

    public float getHealth() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).getValue(); }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public boolean m_21219_() {
        boolean removed = !effects.isEmpty();
        effects.clear();
        return removed;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any same-type effect outright; Minecraft merges with the existing instance and
        // posts effect events.
        effects.put(effect.effect, effect);
        return true;
    }
}
