/*
 * Tracks client-side throws keyed by target entity id and hooks rendering of a GeckoLib custom NPC
 * model. Bones under "victim_root" are drawn with the target player's skin, armor and held items,
 * and named camera bones drive the local player's camera. start, stop and tick keep the BY_TARGET
 * map and forward to StruggleClientState. Render hooks push onto per-thread stacks
 * (beginRender/endRender, beginModelRender/endModelRender) that the per-bone callbacks read, so
 * bone rendering must be bracketed by those calls on the same thread. captureCamera stores bone
 * poses into CAMERA_POSES during model rendering, and applyCamera reads them back to place the
 * camera.
 */
package norlatia.cnpc_immersiveboss.client;

import com.goodbird.cnpcgeckoaddon.entity.EntityCustomModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

import norlatia.cnpc_immersiveboss.mixin.CameraInvoker;
import norlatia.cnpc_immersiveboss.throwing.StruggleMode;

public final class ThrowClientState {
    public static final String CAMERA_ROOT = "camera_root";
    public static final String CAMERA_SECOND_PERSON = "camera_second_person";
    public static final String CAMERA_THIRD_PERSON = "camera_third_person";
    /**
     * Distance in blocks that fallbackPose moves along the primary pose's forward vector when no
     * second- or third-person bone pose was captured.
     */
    private static final double FALLBACK_CAMERA_DISTANCE = 4.0D;

    /**
     * One active throw per target id; several targets may share an npc id, and viewForNpc then
     * returns whichever view iteration reaches first.
     */
    private static final Map<Integer, ThrowView> BY_TARGET = new ConcurrentHashMap<>();
    /**
     * Keyed by npc id and dropped whenever that npc's throw starts or ends, so applyCamera never
     * reuses poses from an earlier throw.
     */
    private static final Map<Integer, CameraPoses> CAMERA_POSES = new ConcurrentHashMap<>();
    /**
     * Holds at most two entries, keyed by the slim-arms flag computed in armorModels, each built
     * lazily on first use.
     */
    private static final Map<Boolean, ArmorModels> ARMOR_MODELS = new ConcurrentHashMap<>();
    /**
     * Per-thread stack so nested renders each restore their own buffer source and render type.
     */
    private static final ThreadLocal<Deque<RenderContext>> ACTIVE_RENDERS = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Per-thread stack of models currently rendering, each with a private copy of its render base
     * matrix for captureCamera.
     */
    private static final ThreadLocal<Deque<ModelRender>> ACTIVE_MODELS = ThreadLocal.withInitial(ArrayDeque::new);

    private ThrowClientState() {
    }

    /**
     * A repeat of the same sequence, npc and target returns early, so captured poses and struggle
     * state are not reset; any other call replaces the target's view, with a null or empty camera
     * bone defaulting to CAMERA_ROOT.
     */
    public static void start(int sequence, int npcId, int targetId, long startTick, int durationTicks, String cameraBone, StruggleMode struggleMode, int difficulty) {
        ThrowView current = BY_TARGET.get(targetId);
        if (current != null && current.sequence == sequence && current.npcId == npcId && current.targetId == targetId) {
            return;
        }
        BY_TARGET.put(targetId, new ThrowView(sequence, npcId, targetId, startTick, durationTicks, cameraBone == null || cameraBone.isEmpty() ? CAMERA_ROOT : cameraBone));
        // Dropping the npc's poses makes applyCamera wait for fresh captureCamera data for this
        // throw.
        CAMERA_POSES.remove(npcId);
        Minecraft mc = Minecraft.m_91087_();
        // The struggle UI starts only when the local player's id equals the target id.
        if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == targetId) {
            StruggleClientState.start(sequence, struggleMode, difficulty);
        }
    }

    /**
     * Acts only on a matching sequence, so a late stop for an older throw cannot end a newer throw
     * on the same target.
     */
    public static void stop(int sequence, int targetId) {
        ThrowView current = BY_TARGET.get(targetId);
        if (current != null && current.sequence == sequence) {
            BY_TARGET.remove(targetId);
            CAMERA_POSES.remove(current.npcId);
            StruggleClientState.stop(sequence);
        }
    }

    public static boolean isActiveForNpc(int npcId) {
        for (ThrowView view : BY_TARGET.values()) {
            if (view.npcId == npcId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActiveForTarget(int targetId) {
        return BY_TARGET.containsKey(targetId);
    }
    /**
     * Expires views by world time and keeps StruggleClientState ticking; with no level loaded,
     * every view, pose and struggle is cleared instead.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        BY_TARGET.entrySet().removeIf(entry -> {
            ThrowView view = entry.getValue();
            // Five extra ticks of grace: with startTick 100 and durationTicks 40, the view is
            // removed once now reaches 145.
            if (now - view.startTick >= view.durationTicks + 5L) {
                CAMERA_POSES.remove(view.npcId);
                StruggleClientState.stop(view.sequence);
                return true;
            }
            return false;
        });
        StruggleClientState.tick();
    }

    public static void clear() {
        BY_TARGET.clear();
        CAMERA_POSES.clear();
        StruggleClientState.clear();
    }

    /**
     * Nothing is pushed when buffers is null.
     */
    public static void beginRender(MultiBufferSource buffers, RenderType renderType) {
        if (buffers != null) {
            ACTIVE_RENDERS.get().push(new RenderContext(buffers, renderType));
        }
    }

    /**
     * Before popping, the buffer source is asked again for the original render type, because
     * victim bones may have switched it to the skin render type; the returned consumer is
     * discarded.
     */
    public static void endRender() {
        Deque<RenderContext> active = ACTIVE_RENDERS.get();
        if (!active.isEmpty()) {
            RenderContext context = active.peek();
            originalConsumer(context.buffers, context.renderType, null);
            active.pop();
        }
        // Removing the emptied thread-local lets the next get() build a fresh deque instead of
        // keeping one per thread.
        if (active.isEmpty()) {
            ACTIVE_RENDERS.remove();
        }
    }

    /**
     * Same re-request as endRender but leaves the context on the stack, for use partway through a
     * render.
     */
    public static void restoreOriginalRender() {
        Deque<RenderContext> active = ACTIVE_RENDERS.get();
        if (!active.isEmpty()) {
            RenderContext context = active.peek();
            originalConsumer(context.buffers, context.renderType, null);
        }
    }

    /**
     * The matrix is copied, so later changes to the caller's renderBase do not move the base used
     * by captureCamera.
     */
    public static void beginModelRender(EntityCustomModel model, Matrix4f renderBase) {
        if (model != null && renderBase != null) {
            ACTIVE_MODELS.get().push(new ModelRender(model, new Matrix4f(renderBase)));
        }
    }

    /**
     * Normally pops the top entry; if the top belongs to another model, every entry for this model
     * is removed from anywhere in the stack.
     */
    public static void endModelRender(EntityCustomModel model) {
        Deque<ModelRender> active = ACTIVE_MODELS.get();
        if (!active.isEmpty() && active.peek().model == model) {
            active.pop();
        } else {
            active.removeIf(render -> render.model == model);
        }
        if (active.isEmpty()) {
            ACTIVE_MODELS.remove();
        }
    }

    /**
     * Depth-first walk from "victim_root" in the cached baked model for modelResLoc; bones are
     * compared by identity, so only instances from that cached model match, and victim_root itself
     * counts as a victim bone.
     */
    private static boolean isVictimBone(EntityCustomModel model, GeoBone bone) {
        if (model == null || bone == null || model.modelResLoc == null) {
            return false;
        }
        BakedGeoModel baked = GeckoLibCache.getBakedModels().get(model.modelResLoc);
        if (baked == null) {
            return false;
        }
        GeoBone victimRoot = baked.getBone("victim_root").orElse(null);
        if (victimRoot == null) {
            return false;
        }
        Deque<GeoBone> pending = new ArrayDeque<>();
        pending.push(victimRoot);
        while (!pending.isEmpty()) {
            GeoBone current = pending.pop();
            if (current == bone) {
                return true;
            }
            for (GeoBone child : current.getChildBones()) {
                if (child != null) {
                    pending.push(child);
                }
            }
        }
        return false;
    }

    /**
     * Returns the original consumer unless the bone is a victim bone, the owner's npc has an
     * active throw, a level is loaded and the target resolves to a client player; then it returns
     * a skin consumer with UVs rescaled.
     */
    public static VertexConsumer victimConsumer(EntityCustomModel model, GeoBone bone, MultiBufferSource buffers, RenderType renderType, VertexConsumer fallback) {
        if (!isVictimBone(model, bone) || model.owner == null) {
            return originalConsumer(buffers, renderType, fallback);
        }
        ThrowView view = viewForNpc(model.owner.m_19879_());
        if (view == null) {
            return originalConsumer(buffers, renderType, fallback);
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return originalConsumer(buffers, renderType, fallback);
        }
        Entity target = findTarget(mc, view.targetId);
        if (target instanceof AbstractClientPlayer player) {
            ResourceLocation skin = player.m_108560_();
            return remapPlayerUv(model, buffers.m_6299_(RenderType.m_110473_(skin)));
        }
        return originalConsumer(buffers, renderType, fallback);
    }

    /**
     * Chooses armor slots and model parts by bone name: the head draws both HEAD and HAT of the
     * head slot, the body draws chest and leggings, legs draw leggings and boots, and item bones
     * draw held stacks; other names draw nothing.
     */
    public static void renderEquipment(EntityCustomModel model, GeoBone bone, PoseStack poseStack, MultiBufferSource buffers, int light, float partialTick) {
        if (model == null || bone == null || poseStack == null || buffers == null || model.owner == null || !isVictimBone(model, bone)) {
            return;
        }
        ThrowView view = viewForNpc(model.owner.m_19879_());
        if (view == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        Entity target = findTarget(mc, view.targetId);
        if (!(target instanceof AbstractClientPlayer player)) {
            return;
        }
        String name = bone.getName();
        if (name == null) {
            return;
        }
        switch (name) {
            case "victim_head" -> {
                renderArmorPart(player, bone, EquipmentSlot.HEAD, ArmorPart.HEAD, poseStack, buffers, light, partialTick);
                renderArmorPart(player, bone, EquipmentSlot.HEAD, ArmorPart.HAT, poseStack, buffers, light, partialTick);
            }
            case "victim_body" -> {
                renderArmorPart(player, bone, EquipmentSlot.CHEST, ArmorPart.BODY, poseStack, buffers, light, partialTick);
                renderArmorPart(player, bone, EquipmentSlot.LEGS, ArmorPart.BODY, poseStack, buffers, light, partialTick);
            }
            case "victim_right_arm" -> renderArmorPart(player, bone, EquipmentSlot.CHEST, ArmorPart.RIGHT_ARM, poseStack, buffers, light, partialTick);
            case "victim_left_arm" -> renderArmorPart(player, bone, EquipmentSlot.CHEST, ArmorPart.LEFT_ARM, poseStack, buffers, light, partialTick);
            case "victim_right_leg" -> {
                renderArmorPart(player, bone, EquipmentSlot.LEGS, ArmorPart.RIGHT_LEG, poseStack, buffers, light, partialTick);
                renderArmorPart(player, bone, EquipmentSlot.FEET, ArmorPart.RIGHT_LEG, poseStack, buffers, light, partialTick);
            }
            case "victim_left_leg" -> {
                renderArmorPart(player, bone, EquipmentSlot.LEGS, ArmorPart.LEFT_LEG, poseStack, buffers, light, partialTick);
                renderArmorPart(player, bone, EquipmentSlot.FEET, ArmorPart.LEFT_LEG, poseStack, buffers, light, partialTick);
            }
            case "victim_right_item" -> renderHeldItem(player, bone, HumanoidArm.RIGHT, poseStack, buffers, light);
            case "victim_left_item" -> renderHeldItem(player, bone, HumanoidArm.LEFT, poseStack, buffers, light);
            default -> {
            }
        }
    }

    /**
     * Picks the m_21205_ stack when the requested arm is the main arm, otherwise m_21206_; for
     * example, with a left main arm and arm RIGHT, right is true but mainArm == RIGHT is false, so
     * m_21206_ supplies the stack.
     */
    private static void renderHeldItem(AbstractClientPlayer player, GeoBone bone, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffers, int light) {
        HumanoidArm mainArm = player.m_5737_();
        boolean right = arm == HumanoidArm.RIGHT;
        ItemStack stack = right == (mainArm == HumanoidArm.RIGHT) ? player.m_21205_() : player.m_21206_();
        // An empty stack leaves the pose stack untouched, since nothing has been pushed yet.
        if (stack.m_41619_()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        poseStack.m_85836_();
        // Bone pivots are in pixels; dividing by 16 gives blocks, so a pivot of 8 becomes 0.5.
        poseStack.m_252880_(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
        poseStack.m_85841_(0.7F, 0.7F, 0.7F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        boolean left = arm == HumanoidArm.LEFT;
        // Applied after the scale and rotations, so this offset of one pixel sideways (sign by
        // arm), 0.0625 and -0.125 is in the rotated, 0.7-scaled frame.
        poseStack.m_252880_((left ? -1.0F : 1.0F) / 16.0F, 0.0625F, -0.125F);
        ItemDisplayContext context = right ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        mc.m_91291_().m_269491_(player, stack, context, left, poseStack, buffers, mc.f_91073_, light, OverlayTexture.f_118083_, 0);
        poseStack.m_85849_();
    }

    /**
     * Draws only when the slot holds an ArmorItem whose own slot from m_40402_ equals the
     * requested slot; leggings use the inner model and other slots the outer, and Forge may swap
     * in a model that must still be a HumanoidModel.
     */
    private static void renderArmorPart(AbstractClientPlayer player, GeoBone bone, EquipmentSlot slot, ArmorPart part, PoseStack poseStack, MultiBufferSource buffers, int light, float partialTick) {
        ItemStack stack = player.m_6844_(slot);
        if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) {
            return;
        }
        ArmorModels models = armorModels(player);
        HumanoidArmorModel<AbstractClientPlayer> baked = slot == EquipmentSlot.LEGS ? models.inner : models.outer;
        Model armorModel = ForgeHooksClient.getArmorModel(player, stack, slot, baked);
        if (!(armorModel instanceof HumanoidModel<?> humanoid)) {
            return;
        }
        ModelPart modelPart = part.modelPart(humanoid);
        if (modelPart == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252880_(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
        // Mirrors X and Y before the part offset, so xOffset acts in the flipped frame:
        // RIGHT_ARM's 0.125 ends up 0.125 blocks toward negative X of the bone.
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(part.xOffset, 0.0F, 0.0F);
        // The bone already carries the pose, so the vanilla part is drawn at its origin and restored afterwards
        float oldX = modelPart.f_104200_;
        float oldY = modelPart.f_104201_;
        float oldZ = modelPart.f_104202_;
        float oldXRot = modelPart.f_104203_;
        float oldYRot = modelPart.f_104204_;
        float oldZRot = modelPart.f_104205_;
        boolean oldVisible = modelPart.f_104207_;
        modelPart.f_104200_ = 0.0F;
        modelPart.f_104201_ = 0.0F;
        modelPart.f_104202_ = 0.0F;
        modelPart.f_104203_ = 0.0F;
        modelPart.f_104204_ = 0.0F;
        modelPart.f_104205_ = 0.0F;
        modelPart.f_104207_ = true;
        // The finally block restores the part's placement and visibility even if a pass throws,
        // because the cached armor models are reused by every later render.
        try {
            ResourceLocation texture = armorTexture(player, stack, armor, slot, null);
            float r = 1.0F;
            float g = 1.0F;
            float b = 1.0F;
            // The packed color is split into channels: 0x336699 gives r = 51/255 = 0.2, g =
            // 102/255 = 0.4, b = 153/255 = 0.6.
            if (armor instanceof DyeableLeatherItem dyeable) {
                int color = dyeable.m_41121_(stack);
                r = (color >> 16 & 255) / 255.0F;
                g = (color >> 8 & 255) / 255.0F;
                b = (color & 255) / 255.0F;
            }
            renderArmorModelPart(modelPart, poseStack, buffers.m_6299_(RenderType.m_110431_(texture)), light, r, g, b);
            // Dyeable armor gets a second, untinted pass with the "overlay" texture drawn over the
            // tinted base.
            if (armor instanceof DyeableLeatherItem) {
                ResourceLocation overlay = armorTexture(player, stack, armor, slot, "overlay");
                renderArmorModelPart(modelPart, poseStack, buffers.m_6299_(RenderType.m_110431_(overlay)), light, 1.0F, 1.0F, 1.0F);
            }
            // A trim, when present, is drawn from the trim atlas sprite, with the leggings variant
            // chosen for the LEGS slot.
            ArmorTrim.m_266285_(player.m_9236_().m_9598_(), stack).ifPresent(trim -> {
                TextureAtlasSprite sprite = Minecraft.m_91087_().m_91304_().m_119428_(Sheets.f_265912_)
                        .m_118316_(slot == EquipmentSlot.LEGS ? trim.m_267774_(armor.m_40401_()) : trim.m_267606_(armor.m_40401_()));
                renderArmorModelPart(modelPart, poseStack, sprite.m_118381_(buffers.m_6299_(Sheets.m_266442_())), light, 1.0F, 1.0F, 1.0F);
            });
            // When m_41790_ is true, a further untinted pass redraws the part through the
            // RenderType.m_110484_ consumer.
            if (stack.m_41790_()) {
                renderArmorModelPart(modelPart, poseStack, buffers.m_6299_(RenderType.m_110484_()), light, 1.0F, 1.0F, 1.0F);
            }
        } finally {
            modelPart.f_104200_ = oldX;
            modelPart.f_104201_ = oldY;
            modelPart.f_104202_ = oldZ;
            modelPart.f_104203_ = oldXRot;
            modelPart.f_104204_ = oldYRot;
            modelPart.f_104205_ = oldZRot;
            modelPart.f_104207_ = oldVisible;
            poseStack.m_85849_();
        }
    }

    private static void renderArmorModelPart(ModelPart modelPart, PoseStack poseStack, VertexConsumer buffer, int light, float r, float g, float b) {
        modelPart.m_104306_(poseStack, buffer, light, OverlayTexture.f_118083_, r, g, b, 1.0F);
    }

    /**
     * Splits a "modid:name" material, defaulting the namespace to "minecraft", and uses layer 2
     * for leggings; "example:steel" on CHEST with type "overlay" gives
     * "example:textures/models/armor/steel_layer_1_overlay.png", which Forge's hook may then
     * replace.
     */
    private static ResourceLocation armorTexture(AbstractClientPlayer player, ItemStack stack, ArmorItem armor, EquipmentSlot slot, String type) {
        String material = armor.m_40401_().m_6082_();
        String modId = "minecraft";
        int colon = material.indexOf(':');
        if (colon >= 0) {
            modId = material.substring(0, colon);
            material = material.substring(colon + 1);
        }
        int layer = slot == EquipmentSlot.LEGS ? 2 : 1;
        String path = String.format(Locale.ROOT, "%s:textures/models/armor/%s_layer_%d%s.png", modId, material, layer, type == null ? "" : "_" + type);
        return new ResourceLocation(ForgeHooksClient.getArmorTexture(player, stack, path, slot, type));
    }

    /**
     * The model-name string from m_108564_ is compared to "slim" ignoring case, and each flag's
     * inner and outer models are baked once from the matching layers and then shared.
     */
    private static ArmorModels armorModels(AbstractClientPlayer player) {
        boolean slim = "slim".equalsIgnoreCase(player.m_108564_());
        return ARMOR_MODELS.computeIfAbsent(slim, key -> {
            Minecraft mc = Minecraft.m_91087_();
            ModelPart inner = mc.m_167973_().m_171103_(key ? ModelLayers.f_171167_ : ModelLayers.f_171164_);
            ModelPart outer = mc.m_167973_().m_171103_(key ? ModelLayers.f_171168_ : ModelLayers.f_171165_);
            return new ArmorModels(new HumanoidArmorModel<>(inner), new HumanoidArmorModel<>(outer));
        });
    }

    /**
     * Falls back to the given consumer when either the buffer source or the render type is
     * missing.
     */
    private static VertexConsumer originalConsumer(MultiBufferSource buffers, RenderType renderType, VertexConsumer fallback) {
        return buffers != null && renderType != null ? buffers.m_6299_(renderType) : fallback;
    }

    /**
     * Model UVs are normalized to the model's own texture size, so they are scaled by size/64: a
     * 128x128 texture gives scale 2, turning u 0.25 (pixel 32 of 128) into 0.5 (pixel 32 of 64).
     */
    private static VertexConsumer remapPlayerUv(EntityCustomModel model, VertexConsumer delegate) {
        if (model.modelResLoc == null) {
            return delegate;
        }
        BakedGeoModel baked = GeckoLibCache.getBakedModels().get(model.modelResLoc);
        if (baked == null || baked.properties() == null) {
            return delegate;
        }
        double width = baked.properties().textureWidth();
        double height = baked.properties().textureHeight();
        // Non-positive or non-finite texture sizes, or a scale within 0.0001 of 1, return the
        // delegate unchanged rather than wrapping it.
        if (width <= 0.0D || height <= 0.0D || !Double.isFinite(width) || !Double.isFinite(height)) {
            return delegate;
        }
        // Model UVs are relative to the model texture; player skins are 64x64
        float scaleU = (float) (width / 64.0D);
        float scaleV = (float) (height / 64.0D);
        if (Math.abs(scaleU - 1.0F) < 0.0001F && Math.abs(scaleV - 1.0F) < 0.0001F) {
            return delegate;
        }
        return new PlayerSkinVertexConsumer(delegate, scaleU, scaleV);
    }

    /**
     * Tries the level lookup by id first, then the local player, then the level's player list, and
     * returns null if none match.
     */
    private static Entity findTarget(Minecraft mc, int targetId) {
        Entity entity = mc.f_91073_.m_6815_(targetId);
        if (entity != null) {
            return entity;
        }
        if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == targetId) {
            return mc.f_91074_;
        }
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            if (player.m_19879_() == targetId) {
                return player;
            }
        }
        return null;
    }

    /**
     * xOffset is in blocks and applied after the mirror in renderArmorPart; only the arms are
     * shifted, by two pixels each in opposite directions.
     */
    private enum ArmorPart {
        HEAD(0.0F),
        HAT(0.0F),
        BODY(0.0F),
        RIGHT_ARM(0.125F),
        LEFT_ARM(-0.125F),
        RIGHT_LEG(0.0F),
        LEFT_LEG(0.0F);

        private final float xOffset;

        ArmorPart(float xOffset) {
            this.xOffset = xOffset;
        }

        private ModelPart modelPart(HumanoidModel<?> model) {
            return switch (this) {
                case HEAD -> model.f_102808_;
                case HAT -> model.f_102809_;
                case BODY -> model.f_102810_;
                case RIGHT_ARM -> model.f_102811_;
                case LEFT_ARM -> model.f_102812_;
                case RIGHT_LEG -> model.f_102813_;
                case LEFT_LEG -> model.f_102814_;
            };
        }
    }

    private record ArmorModels(HumanoidArmorModel<AbstractClientPlayer> inner, HumanoidArmorModel<AbstractClientPlayer> outer) {
    }

    private record RenderContext(MultiBufferSource buffers, RenderType renderType) {
    }

    /** Scales texture coordinates so a model's UV layout maps onto a 64x64 player skin. */
    private static final class PlayerSkinVertexConsumer implements VertexConsumer {
        /**
         * Every chained call returns this wrapper rather than the delegate's result, so later
         * calls in a chain keep passing through the scaling.
         */
        private final VertexConsumer delegate;
        private final float scaleU;
        private final float scaleV;

        private PlayerSkinVertexConsumer(VertexConsumer delegate, float scaleU, float scaleV) {
            this.delegate = delegate;
            this.scaleU = scaleU;
            this.scaleV = scaleV;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.delegate.m_6122_(red, green, blue, alpha);
            return this;
        }

        /**
         * Only the float texture pair is scaled; the two int pairs pass through unchanged.
         */
        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.delegate.m_7421_(u * this.scaleU, v * this.scaleV);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.delegate.m_5601_(x, y, z);
            return this;
        }

        /**
         * The void methods simply forward, so vertex completion and default colors behave as on
         * the delegate.
         */
        @Override
        public void m_5752_() {
            this.delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            this.delegate.m_7404_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
            this.delegate.m_141991_();
        }
    }

    /**
     * Reads the innermost render context; with none pushed, the fallback is returned directly and
     * no buffer is requested.
     */
    public static VertexConsumer victimConsumer(EntityCustomModel model, GeoBone bone, VertexConsumer fallback) {
        RenderContext context = ACTIVE_RENDERS.get().peek();
        return context == null ? fallback : victimConsumer(model, bone, context.buffers, context.renderType, fallback);
    }

    private record ModelRender(EntityCustomModel model, Matrix4f renderBase) {
    }

    /**
     * Records a camera bone's pose for the owner's active throw: the bone pose is taken relative
     * to the model's render base via inverse(base) * bonePose, its pivot in blocks is moved by
     * that matrix and added to the owner's interpolated position, and the normalized rotation is
     * kept; this needs beginModelRender for this model on this thread.
     */
    public static void captureCamera(EntityCustomModel model, GeoBone bone, Matrix4f bonePose, float partialTicks) {
        if (model.owner == null) {
            return;
        }
        ThrowView view = viewForNpc(model.owner.m_19879_());
        if (view == null || !isCameraBone(view, bone.getName())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91063_ == null) {
            return;
        }
        ModelRender render = activeModel(model);
        if (render == null) {
            return;
        }
        Matrix4f inverse = new Matrix4f(render.renderBase).invert();
        // A singular render base, such as one with a zero scale, inverts to non-finite values, and
        // no pose is stored.
        if (!inverse.isFinite()) {
            return;
        }
        Matrix4f relative = inverse.mul(bonePose);
        Vector3f localPos = new Vector3f(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
        Vector3f relativePos = relative.transformPosition(localPos);
        Vec3 npcPos = model.owner.m_20318_(partialTicks);
        Vec3 position = npcPos.m_82520_(relativePos.x, relativePos.y, relativePos.z);
        Quaternionf rotation = relative.getNormalizedRotation(new Quaternionf());
        // compute swaps the immutable record in one step; a bone matching cameraBone fills only
        // the primary slot, so a cameraBone of CAMERA_SECOND_PERSON never fills the second slot.
        CAMERA_POSES.compute(view.npcId, (id, current) -> {
            CameraPoses poses = current == null ? CameraPoses.empty() : current;
            String name = bone.getName();
            if (name.equals(view.cameraBone) || CAMERA_ROOT.equals(name) && CAMERA_ROOT.equals(view.cameraBone)) {
                return poses.withPrimary(new CameraPose(position, rotation));
            }
            if (CAMERA_SECOND_PERSON.equals(name)) {
                return poses.withSecond(new CameraPose(position, rotation));
            }
            if (CAMERA_THIRD_PERSON.equals(name)) {
                return poses.withThird(new CameraPose(position, rotation));
            }
            return poses;
        });
    }

    /**
     * Acts only on the main render camera when its entity is the local player and that player is
     * the target of a throw with a captured primary pose.
     */
    public static void applyCamera(Camera camera) {
        Minecraft mc = Minecraft.m_91087_();
        if (camera == null || mc.f_91063_ == null || camera != mc.f_91063_.m_109153_() || mc.f_91074_ == null || camera.m_90592_() != mc.f_91074_) {
            return;
        }
        ThrowView view = BY_TARGET.get(mc.f_91074_.m_19879_());
        if (view == null) {
            return;
        }
        CameraPoses poses = CAMERA_POSES.get(view.npcId);
        if (poses == null || poses.primary == null) {
            return;
        }
        CameraPose pose = selectPose(mc.f_91066_.m_92176_(), poses);
        if (pose == null) {
            return;
        }
        ((CameraInvoker) camera).cnpc_immersiveboss$setPosition(pose.position);
        // The pose's forward vector becomes yaw and pitch: a forward of (0,0,-1) gives yaw ±180
        // and pitch 0, and a forward of (0,-1,0) gives pitch 90.
        Vector3f forward = new Vector3f(0.0F, 0.0F, -1.0F).rotate(pose.rotation);
        float yaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
        // The clamp keeps asin from returning NaN when rounding pushes forward.y just past ±1.
        float pitch = (float) Math.toDegrees(Math.asin(-Math.max(-1.0F, Math.min(1.0F, forward.y))));
        ((CameraInvoker) camera).cnpc_immersiveboss$setRotation(yaw, pitch);
    }

    /**
     * A bone counts as a camera bone when it matches the view's chosen bone or either fixed
     * second- or third-person name.
     */
    private static boolean isCameraBone(ThrowView view, String boneName) {
        return boneName != null && (boneName.equals(view.cameraBone) || CAMERA_SECOND_PERSON.equals(boneName) || CAMERA_THIRD_PERSON.equals(boneName));
    }

    /**
     * Front view uses the second pose, back view the third, each falling back to an offset from
     * primary; any other camera type uses primary.
     */
    private static CameraPose selectPose(CameraType type, CameraPoses poses) {
        if (type == CameraType.THIRD_PERSON_FRONT) {
            return poses.second != null ? poses.second : fallbackPose(poses.primary, true);
        }
        if (type == CameraType.THIRD_PERSON_BACK) {
            return poses.third != null ? poses.third : fallbackPose(poses.primary, false);
        }
        return poses.primary;
    }

    /**
     * Front places the camera 4 blocks ahead along primary's forward and turns it half a turn
     * about Y to face back; back places it 4 blocks behind with the same rotation. With primary at
     * (10,64,10) facing (0,0,-1), front gives (10,64,6) and back (10,64,14).
     */
    private static CameraPose fallbackPose(CameraPose primary, boolean front) {
        Vector3f forward = new Vector3f(0.0F, 0.0F, -1.0F).rotate(primary.rotation);
        Vec3 offset = new Vec3(forward.x, forward.y, forward.z).m_82490_(front ? FALLBACK_CAMERA_DISTANCE : -FALLBACK_CAMERA_DISTANCE);
        Quaternionf rotation = new Quaternionf(primary.rotation);
        if (front) {
            rotation.rotateY((float) Math.PI);
        }
        return new CameraPose(primary.position.m_82549_(offset), rotation);
    }

    /**
     * Returns the first view for the npc in map iteration order, or null when the npc has no
     * active throw.
     */
    private static ThrowView viewForNpc(int npcId) {
        for (ThrowView view : BY_TARGET.values()) {
            if (view.npcId == npcId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Iteration starts at the head of the deque, where push adds, so the newest matching entry
     * wins.
     */
    private static ModelRender activeModel(EntityCustomModel model) {
        for (ModelRender render : ACTIVE_MODELS.get()) {
            if (render.model == model) {
                return render;
            }
        }
        return null;
    }

    /**
     * Immutable; each wither returns a copy with one slot replaced, and a slot stays null until
     * its bone is captured.
     */
    private record CameraPoses(CameraPose primary, CameraPose second, CameraPose third) {
        private static CameraPoses empty() {
            return new CameraPoses(null, null, null);
        }

        private CameraPoses withPrimary(CameraPose pose) {
            return new CameraPoses(pose, this.second, this.third);
        }

        private CameraPoses withSecond(CameraPose pose) {
            return new CameraPoses(this.primary, pose, this.third);
        }

        private CameraPoses withThird(CameraPose pose) {
            return new CameraPoses(this.primary, this.second, pose);
        }
    }

    private record CameraPose(Vec3 position, Quaternionf rotation) {
    }

    /**
     * cameraBone is never null or empty here because start substitutes CAMERA_ROOT.
     */
    private record ThrowView(int sequence, int npcId, int targetId, long startTick, int durationTicks, String cameraBone) {
    }
}
