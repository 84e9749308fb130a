/*
 * Gives ThrowClientState a chance to move every Camera each time its m_90575_ setup finishes.
 */
package norlatia.cnpc_immersiveboss.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import norlatia.cnpc_immersiveboss.client.ThrowClientState;

@Mixin(value = Camera.class, remap = false)
public abstract class CameraMixin {
    /** After vanilla has placed the camera, so the camera bones win. */
    @Inject(method = "m_90575_", at = @At("TAIL"))
    private void cnpc_immersiveboss$applyThrowCamera(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not a Camera at compile time,
        // though this object is one at run time.
        ThrowClientState.applyCamera((Camera) (Object) this);
    }
}
