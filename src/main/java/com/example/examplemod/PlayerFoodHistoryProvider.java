/*
 * Attaches one food history to an entity through Forge capabilities: getCapability hands out a
 * lazily wrapped history for the food history capability and nothing for any other. The NBT
 * methods pass straight through to that history, so it is saved and restored with the entity. Each
 * provider owns its own history, so a new player starts empty.
 */
package com.example.examplemod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Gives each player one PlayerFoodHistory, saved with the player.
 */
public class PlayerFoodHistoryProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    public static final Capability<PlayerFoodHistory> PLAYER_FOOD_HISTORY = CapabilityManager.get(new CapabilityToken<>() {});

    private final PlayerFoodHistory history = new PlayerFoodHistory();
    private final LazyOptional<PlayerFoodHistory> optional = LazyOptional.of(() -> history);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Compared by identity; the side is ignored, so every side sees the same history.
        return capability == PLAYER_FOOD_HISTORY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return history.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        history.loadNBTData(nbt);
    }
}
