// Minecraft stand-in.
package com.mojang.blaze3d.vertex;

import java.util.*;

import org.joml.*;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { this.poses.push(new Pose(new Matrix4f())); }
    public void m_85836_() { this.poses.push(new Pose(new Matrix4f(this.m_85850_().pose))); }
    public void m_85849_() { this.poses.pop(); }
    public void m_252880_(float x, float y, float z) { this.m_85850_().pose.translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { this.m_85850_().pose.scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { this.m_85850_().pose.rotate(rotation); }
    public Pose m_85850_() { return this.poses.peek(); }

    /**
     * Holds no normal matrix, unlike Minecraft's, so scale and rotation change only positions.
     */
    public record Pose(Matrix4f pose) {
        public Matrix4f m_252922_() { return this.pose; }
    }
}
