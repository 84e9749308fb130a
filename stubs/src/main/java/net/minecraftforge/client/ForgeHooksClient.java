// Forge stand-in.
package net.minecraftforge.client;

import net.minecraft.client.model.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;

public class ForgeHooksClient {
    /**
     * Returns defaults; Forge lets the item override both.
     */
    public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot, String type) { return defaultTexture; }
    public static Model getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> defaultModel) { return defaultModel; }
}
