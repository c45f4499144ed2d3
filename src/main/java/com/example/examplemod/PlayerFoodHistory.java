/*
 * Holds the set of distinct food registry ids a player has eaten and converts it to and from NBT
 * under the 'EatenFoods' list key. Because it is a set, repeats are no-ops, and its size is the
 * count used for attribute bonuses.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class PlayerFoodHistory {
    private final Set<String> eatenFoods = new HashSet<>();

    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        saveNBTData(nbt);
        return nbt;
    }

    public boolean addFood(String foodName) {
        // Set.add returns false for a duplicate, and callers use that to tell a first taste from a
        // repeat.
        return eatenFoods.add(foodName);
    }

    public int getFoodCount() {
        return eatenFoods.size();
    }

    // 供动态能力判断使用
    public boolean hasEaten(String foodName) {
        return eatenFoods.contains(foodName);
    }

    public void saveNBTData(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (String food : eatenFoods) {
            list.add(StringTag.m_129297_(food));
        }
        nbt.m_128365_("EatenFoods", list);
    }

    public void loadNBTData(CompoundTag nbt) {
        // Clearing first makes a load replace the set instead of merging into it, which the clone
        // copy relies on.
        eatenFoods.clear();
        // The 8 passed here must match the element type of the StringTag entries that saveNBTData
        // writes.
        ListTag list = nbt.m_128437_("EatenFoods", 8);
        for (int i = 0; i < list.size(); ++i) {
            eatenFoods.add(list.m_128778_(i));
        }
    }
}
