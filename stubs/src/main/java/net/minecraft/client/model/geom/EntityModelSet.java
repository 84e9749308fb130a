// Minecraft stand-in.
package net.minecraft.client.model.geom;

import java.util.*;

public class EntityModelSet {
    /** Inner parts are half the outer's size: their deformation is smaller. */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        // Accepts any layer; Minecraft throws for an unregistered one.
        float size = layer.layer().equals("inner_armor") ? 0.5F : 1.0F;
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg")) {
            parts.put(name, new ModelPart(size, Map.of()));
        }
        return new ModelPart(0.0F, parts);
    }
}
