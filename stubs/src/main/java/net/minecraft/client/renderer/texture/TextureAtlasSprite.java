// Minecraft stand-in.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class TextureAtlasSprite {
    private final float u0;
    private final float v0;
    private final float cell;

    public TextureAtlasSprite(float u0, float v0, float cell) {
        this.u0 = u0;
        this.v0 = v0;
        this.cell = cell;
    }

    public VertexConsumer m_118381_(VertexConsumer consumer) {
        // Other calls are not passed on to consumer, unlike Minecraft's wrapper, which forwards
        // every call.
        return new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                consumer.m_5483_(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                consumer.m_6122_(red, green, blue, alpha);
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                consumer.m_7421_(TextureAtlasSprite.this.u0 + u * TextureAtlasSprite.this.cell, TextureAtlasSprite.this.v0 + v * TextureAtlasSprite.this.cell);
                return this;
            }

            @Override
            public void m_5752_() { consumer.m_5752_(); }
        };
    }
}
