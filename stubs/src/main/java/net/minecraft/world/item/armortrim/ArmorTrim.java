// Minecraft stand-in.
package net.minecraft.world.item.armortrim;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;

/** A pattern and a material, kept in the stack's tag under "Trim". */
public record ArmorTrim(String pattern, String material) {
    public static Optional<ArmorTrim> m_266285_(RegistryAccess registries, ItemStack stack) { return Optional.ofNullable((ArmorTrim) stack.tag.get("Trim")); }
    /**
     * Ignores armorMaterial, which Minecraft checks for the trim material's override name.
     */
    public ResourceLocation m_267774_(ArmorMaterial armorMaterial) { return new ResourceLocation("trims/models/armor/" + this.pattern + "_leggings_" + this.material); }
    public ResourceLocation m_267606_(ArmorMaterial armorMaterial) { return new ResourceLocation("trims/models/armor/" + this.pattern + "_" + this.material); }
}
