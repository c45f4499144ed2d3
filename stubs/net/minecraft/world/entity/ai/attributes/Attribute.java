// Stand-in for Minecraft's Attribute: a name and the base value a player has.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double base) {}
