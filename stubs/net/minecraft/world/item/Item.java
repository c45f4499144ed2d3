// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    final boolean food;

    public Item(boolean food) { this.food = food; }
}
