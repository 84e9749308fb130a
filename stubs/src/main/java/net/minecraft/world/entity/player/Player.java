// Minecraft stand-in.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(int id, Level level) { super(id, level); }
    @Override
    public HumanoidArm m_5737_() { return this.mainArm; }
    public void setMainArm(HumanoidArm mainArm) { this.mainArm = mainArm; }
}
