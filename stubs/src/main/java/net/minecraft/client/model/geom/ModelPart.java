// Minecraft stand-in.
package net.minecraft.client.model.geom;

import java.util.Map;

import com.mojang.blaze3d.vertex.*;
import org.joml.Vector3f;

public class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final float size;
    private final Map<String, ModelPart> children;

    public ModelPart(float size, Map<String, ModelPart> children) {
        this.size = size;
        this.children = children;
    }

    /**
     * A missing child gives null here; Minecraft throws.
     */
    public ModelPart m_171324_(String name) { return this.children.get(name); }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        // Minecraft first applies the part's position and rotation and also draws its children;
        // here neither happens, and light and overlay are dropped.
        if (!this.f_104207_) {
            return;
        }
        // One square face of the part's size, in the pose it is given.
        for (int corner = 0; corner < 4; corner++) {
            float u = corner == 1 || corner == 2 ? 1.0F : 0.0F;
            float v = corner / 2;
            Vector3f pos = poseStack.m_85850_().m_252922_().transformPosition(new Vector3f(u * this.size, v * this.size, 0.0F));
            consumer.m_5483_(pos.x, pos.y, pos.z).m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)).m_7421_(u, v);
            consumer.m_5752_();
        }
    }
}
