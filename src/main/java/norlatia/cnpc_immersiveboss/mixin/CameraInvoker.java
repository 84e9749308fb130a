/*
 * Mixin accessor exposing Camera's m_90581_ and m_90572_ under prefixed names, so client code can
 * set the camera's position and rotation directly.
 */
package norlatia.cnpc_immersiveboss.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Camera.class, remap = false)
public interface CameraInvoker {
    @Invoker("m_90581_")
    void cnpc_immersiveboss$setPosition(Vec3 position);

    @Invoker("m_90572_")
    void cnpc_immersiveboss$setRotation(float yaw, float pitch);
}
