// Minecraft stand-in.
package net.minecraft.world.item;

import java.util.*;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    public final Map<String, Object> tag = new HashMap<>();
    private final Item item;

    public ItemStack(Item item) { this.item = item; }
    /**
     * Null item alone means empty, unlike Minecraft.
     */
    public boolean m_41619_() { return this.item == null; }
    public Item m_41720_() { return this.item; }
    public boolean m_41790_() { return this.tag.containsKey("Enchantments"); }
}
