// CustomNPCs GeckoLib add-on stand-in.
package com.goodbird.cnpcgeckoaddon.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityCustomModel extends Entity {
    public ResourceLocation modelResLoc;
    public Entity owner;

    public EntityCustomModel(int id, Level level) { super(id, level); }
}
