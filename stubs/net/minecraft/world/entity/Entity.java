// Stand-in for Minecraft's Entity: position, view, random, ticks and Forge's capabilities.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    public int f_19797_;
    private final Level level;
    /**
     * Seeded with 0, so every entity's rolls repeat between runs; Minecraft's entity random has no
     * fixed seed.
     */
    private final RandomSource random = new RandomSource(0);
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capabilitiesValid = true;
    private double x, y, z;
    private Vec3 view = new Vec3(0, 0, 1);

    public Entity(Level level) {
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities();
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public RandomSource m_217043_() { return random; }
    public Level m_9236_() { return level; }
    /**
     * partialTicks is ignored and only lookAt changes the view; Minecraft derives it from the
     * entity's rotation.
     */
    public Vec3 m_20252_(float partialTicks) { return view; }
    // Every entity here is a player, whose eyes are 1.62 above its feet.
    public float m_20192_() { return 1.62f; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    public void m_6021_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void lookAt(double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        view = length < 1.0E-4 ? new Vec3(0, 0, 0) : new Vec3(dx / length, dy / length, dz / length);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (capabilitiesValid) {
            for (ICapabilityProvider provider : capabilities.values()) {
                LazyOptional<T> found = provider.getCapability(capability, null);
                if (found.isPresent()) return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() { capabilitiesValid = false; }
    public void reviveCaps() { capabilitiesValid = true; }

    // Saving writes each serializable provider's NBT under its id; loading reads it back.
    public CompoundTag save() {
        // Forge nests these under a ForgeCaps key in the entity's tag; here they sit at its top
        // level.
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> saved) tag.m_128365_(id.toString(), saved.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag) {
        capabilities.forEach((id, provider) -> {
            Tag saved = tag.get(id.toString());
            if (provider instanceof INBTSerializable<?> serializable && saved != null) {
                ((INBTSerializable<Tag>) serializable).deserializeNBT(saved);
            }
        });
    }
}
