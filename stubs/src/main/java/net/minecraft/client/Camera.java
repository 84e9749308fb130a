// Minecraft stand-in.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float yRot;

    /**
     * Ignores detached and mirrored; Minecraft moves a detached camera back from the entity.
     */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.m_90581_(entity.m_20318_(partialTick));
    }

    public Entity m_90592_() { return this.entity; }
    public Vec3 m_90583_() { return this.position; }
    public float m_90590_() { return this.yRot; }
    protected void m_90581_(Vec3 position) { this.position = position; }

    protected void m_90572_(float yRot, float xRot) { this.yRot = yRot; }
}
