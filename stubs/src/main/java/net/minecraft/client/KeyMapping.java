// Minecraft stand-in.
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    /**
     * Minecraft's click is static and counts a press for the mapping bound to a given key.
     */
    public void click() { this.clickCount++; }

    public boolean m_90859_() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }
}
