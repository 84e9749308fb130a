// Minecraft stand-in.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public class Level {
    private final RegistryAccess registries = new RegistryAccess() {};
    private long gameTime;

    public long m_46467_() { return this.gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public RegistryAccess m_9598_() { return this.registries; }
}
