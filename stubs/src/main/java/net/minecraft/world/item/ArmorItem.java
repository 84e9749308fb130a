// Minecraft stand-in.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final EquipmentSlot slot;

    public ArmorItem(String name, ArmorMaterial material, EquipmentSlot slot) {
        super(name);
        this.material = material;
        this.slot = slot;
    }

    public EquipmentSlot m_40402_() { return this.slot; }
    public ArmorMaterial m_40401_() { return this.material; }
}
