// Minecraft stand-in.
// Keeps each finished vertex as {x, y, z, r, g, b, a, u, v} instead of uploading it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();
    private final float[] vertex = new float[9];

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { return this.put(0, (float) x, (float) y, (float) z); }
    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this.put(3, red, green, blue, alpha); }
    @Override
    public VertexConsumer m_7421_(float u, float v) { return this.put(7, u, v); }
    /**
     * Unfilled elements pass here; Minecraft's BufferBuilder throws on an unfilled vertex.
     */
    @Override
    public void m_5752_() { this.vertices.add(this.vertex.clone()); }

    private VertexConsumer put(int index, float... values) {
        System.arraycopy(values, 0, this.vertex, index, values.length);
        return this;
    }
}
