// Minecraft stand-in.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** One atlas serves every location. */
public class ModelManager {
    private final TextureAtlas atlas = new TextureAtlas();

    /**
     * Minecraft throws for an unknown atlas.
     */
    public TextureAtlas m_119428_(ResourceLocation location) { return this.atlas; }
}
