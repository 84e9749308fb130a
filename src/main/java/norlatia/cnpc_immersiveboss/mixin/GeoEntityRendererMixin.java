/*
 * Hooks into GeckoLib's GeoEntityRenderer that route an NPC's model render through
 * ThrowClientState while that NPC is throwing. m_7392_ is bracketed by beginModelRender and
 * endModelRender with the entry pose matrix, and actuallyRender by beginRender and endRender with
 * the buffer source and render type. Inside renderRecursively each bone's cubes may be sent to
 * another VertexConsumer, then equipment is drawn and the camera captured for that bone, and
 * restoreOriginalRender runs as each bone call returns. Every hook repeats the thrower check
 * itself, so models of NPCs without an active throw are untouched.
 */
package norlatia.cnpc_immersiveboss.mixin;

import com.goodbird.cnpcgeckoaddon.entity.EntityCustomModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

import norlatia.cnpc_immersiveboss.client.ThrowClientState;

@Mixin(value = GeoEntityRenderer.class, remap = false)
public abstract class GeoEntityRendererMixin {
    /**
     * Descriptor of the renderCubesOfBone call inside renderRecursively, shared by the argument
     * swap and the after-cubes hook so both hit the same call.
     */
    private static final String RENDER_CUBES = "Lsoftware/bernie/geckolib/renderer/GeoEntityRenderer;renderCubesOfBone(Lcom/mojang/blaze3d/vertex/PoseStack;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";

    /** Set by GeckoLib at the start of render. */
    @Shadow
    protected Entity animatable;

    /** Any other entity renders as before. */
    private static EntityCustomModel cnpc_immersiveboss$thrower(Entity entity) {
        // Returns the model only when it is an EntityCustomModel with an owner and
        // ThrowClientState reports a throw for that owner's m_19879_ value; otherwise null.
        return entity instanceof EntityCustomModel model && model.owner != null && ThrowClientState.isActiveForNpc(model.owner.m_19879_()) ? model : null;
    }

    @Inject(method = "m_7392_", at = @At("HEAD"))
    private void cnpc_immersiveboss$beginModel(Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, CallbackInfo ci) {
        EntityCustomModel model = cnpc_immersiveboss$thrower(entity);
        if (model != null) {
            // Taken at HEAD, so this is the pose matrix before GeckoLib applies any of its own
            // transforms.
            ThrowClientState.beginModelRender(model, poseStack.m_85850_().m_252922_());
        }
    }

    @Inject(method = "m_7392_", at = @At("RETURN"))
    private void cnpc_immersiveboss$endModel(CallbackInfo ci) {
        // This handler takes no arguments and reads the entity from animatable, which still holds
        // the entity of the render now ending.
        EntityCustomModel model = cnpc_immersiveboss$thrower(this.animatable);
        if (model != null) {
            ThrowClientState.endModelRender(model);
        }
    }

    @Inject(method = "actuallyRender", at = @At("HEAD"))
    private void cnpc_immersiveboss$beginRender(PoseStack poseStack, Entity entity, BakedGeoModel model, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int light, int overlay, float red, float green, float blue, float alpha, CallbackInfo ci) {
        if (cnpc_immersiveboss$thrower(entity) != null) {
            ThrowClientState.beginRender(buffers, renderType);
        }
    }

    @Inject(method = "actuallyRender", at = @At("RETURN"))
    private void cnpc_immersiveboss$endRender(CallbackInfo ci) {
        if (cnpc_immersiveboss$thrower(this.animatable) != null) {
            ThrowClientState.endRender();
        }
    }

    /**
     * Index 2 is renderCubesOfBone's VertexConsumer argument; the handler receives all of that
     * call's arguments and returns the buffer the cubes go to instead.
     */
    @ModifyArg(method = "renderRecursively", at = @At(value = "INVOKE", target = RENDER_CUBES), index = 2)
    private VertexConsumer cnpc_immersiveboss$victimBuffer(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        EntityCustomModel model = cnpc_immersiveboss$thrower(this.animatable);
        return model == null ? buffer : ThrowClientState.victimConsumer(model, bone, buffer);
    }

    /**
     * Shifted after the cube call, so equipment and camera capture see this bone's pose before its
     * child bones are drawn.
     */
    @Inject(method = "renderRecursively", at = @At(value = "INVOKE", target = RENDER_CUBES, shift = At.Shift.AFTER))
    private void cnpc_immersiveboss$afterCubes(PoseStack poseStack, Entity entity, GeoBone bone, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int light, int overlay, float red, float green, float blue, float alpha, CallbackInfo ci) {
        EntityCustomModel model = cnpc_immersiveboss$thrower(entity);
        if (model != null) {
            ThrowClientState.renderEquipment(model, bone, poseStack, buffers, light, partialTick);
            // Camera capture gets the same pose entry the equipment was just drawn with.
            ThrowClientState.captureCamera(model, bone, poseStack.m_85850_().m_252922_(), partialTick);
        }
    }

    /** Later bones draw into the entity's own buffer again. */
    @Inject(method = "renderRecursively", at = @At("RETURN"))
    private void cnpc_immersiveboss$restoreBuffer(CallbackInfo ci) {
        // Runs on return of every renderRecursively call, nested child bones included.
        if (cnpc_immersiveboss$thrower(this.animatable) != null) {
            ThrowClientState.restoreOriginalRender();
        }
    }
}
