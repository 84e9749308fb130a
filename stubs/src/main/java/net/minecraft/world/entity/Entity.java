// Minecraft stand-in.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final int id;
    private final Level level;
    private Vec3 position = Vec3.f_82478_;

    public Entity(int id, Level level) {
        this.id = id;
        this.level = level;
    }

    public int m_19879_() { return this.id; }
    public Level m_9236_() { return this.level; }
    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    /**
     * Ignores partialTick; Minecraft blends the previous and current position.
     */
    public Vec3 m_20318_(float partialTick) { return this.position; }
}
