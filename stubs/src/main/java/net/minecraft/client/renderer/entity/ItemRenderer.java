// Minecraft stand-in.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Draws one square, ignoring context, hand and seed, not the item's model.
     */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        ResourceLocation texture = new ResourceLocation("textures/item/" + stack.m_41720_() + ".png");
        new ModelPart(1.0F, Map.of()).m_104306_(poseStack, buffers.m_6299_(RenderType.m_110473_(texture)), light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
