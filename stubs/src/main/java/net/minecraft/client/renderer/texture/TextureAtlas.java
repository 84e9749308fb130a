// Minecraft stand-in.
// Each new sprite takes the next 16x16 cell of a 256x256 atlas.
package net.minecraft.client.renderer.texture;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        // Unknown names get new cells, not Minecraft's missing sprite.
        return this.sprites.computeIfAbsent(name, key -> {
            int cell = this.sprites.size();
            return new TextureAtlasSprite(cell % 16 / 16.0F, cell / 16 / 16.0F, 1.0F / 16.0F);
        });
    }
}
