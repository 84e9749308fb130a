// Minecraft stand-in.
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    private final ResourceLocation skin;
    private final String modelName;

    /**
     * Skin and model name are fixed here when the player is built; Minecraft looks both up from
     * the player's info.
     */
    public AbstractClientPlayer(int id, Level level, ResourceLocation skin, String modelName) {
        super(id, level);
        this.skin = skin;
        this.modelName = modelName;
    }

    public ResourceLocation m_108560_() { return this.skin; }
    public String m_108564_() { return this.modelName; }
}
