// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public boolean m_41614_() { return item.food; }
    public Item m_41720_() { return item; }
}
