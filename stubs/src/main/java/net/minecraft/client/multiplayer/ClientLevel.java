// Minecraft stand-in.
package net.minecraft.client.multiplayer;

import java.util.*;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new HashMap<>();

    public void addEntity(Entity entity) { this.entities.put(entity.m_19879_(), entity); }
    public Entity m_6815_(int id) { return this.entities.get(id); }
    /**
     * Builds a new unmodifiable list by filtering the stored entities on every call, whereas
     * Minecraft returns the player list it keeps.
     */
    public List<AbstractClientPlayer> m_6907_() { return this.entities.values().stream().filter(AbstractClientPlayer.class::isInstance).map(AbstractClientPlayer.class::cast).toList(); }
}
