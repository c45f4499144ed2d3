// Stand-in for Forge's ForgeMod: the attributes Forge adds, with a player's base values.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> SWIM_SPEED = new RegistryObject<>(new Attribute("swim_speed", 1));
    public static final RegistryObject<Attribute> BLOCK_REACH = new RegistryObject<>(new Attribute("block_reach", 4.5));
    public static final RegistryObject<Attribute> ENTITY_REACH = new RegistryObject<>(new Attribute("entity_reach", 3));
}
