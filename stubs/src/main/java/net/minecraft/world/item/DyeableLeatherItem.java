// Minecraft stand-in.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
    /**
     * Reads a top-level color entry, while Minecraft reads color inside the display tag.
     */
    default int m_41121_(ItemStack stack) { return (Integer) stack.tag.getOrDefault("color", 0xA06540); }
}
