// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    private int clicks;

    /**
     * name and category are dropped; Minecraft keeps them.
     */
    public KeyMapping(String name, int key, String category) { this.key = key; }

    public void press(int key) {
        if (this.key == key) clicks++;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
