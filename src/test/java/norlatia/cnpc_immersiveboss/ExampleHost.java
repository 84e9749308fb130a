/*
 * Builds a small client world for the tests: a local player with armor and held items, an NPC
 * whose GeckoLib model has victim, item and camera bones, and a HostCamera that does what the two
 * camera mixins do. render walks the model's bones and calls the ThrowClientState hooks in the
 * order GeoEntityRendererMixin does, and main runs one throw through start, render, camera
 * placement, struggle and expiry, printing each result. setUp must run first, since it points
 * Minecraft's level, player, game renderer and options at these objects and clears throw state.
 */
package norlatia.cnpc_immersiveboss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.goodbird.cnpcgeckoaddon.entity.EntityCustomModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

import norlatia.cnpc_immersiveboss.client.ThrowClientState;
import norlatia.cnpc_immersiveboss.mixin.CameraInvoker;
import norlatia.cnpc_immersiveboss.throwing.StruggleMode;
import norlatia.cnpc_immersiveboss.throwing.ThrowNetwork;

public class ExampleHost {
    /**
     * The cache key bake stores the model under and render reads it back from; model.modelResLoc
     * is set to the same value.
     */
    static final ResourceLocation MODEL = new ResourceLocation("cnpc_immersiveboss", "geo/boss.geo.json");
    /**
     * The NPC's own texture; bones ThrowClientState does not take over keep drawing into this
     * buffer.
     */
    static final RenderType OWN = RenderType.m_110473_(new ResourceLocation("cnpc_immersiveboss", "textures/boss.png"));
    static final Minecraft MC = Minecraft.m_91087_();
    static ClientLevel level;
    static AbstractClientPlayer player;
    static ServerPlayer serverPlayer;
    static Entity npc;
    static EntityCustomModel model;
    static HostCamera camera;

    static {
        // A static initializer runs once per JVM, so the channel and client handlers are
        // registered a single time before any setUp.
        new CnpcImmersiveBoss();
    }

    /** At tick 100: the local player (id 7), armed, and the NPC (id 20). */
    static void setUp() {
        level = new ClientLevel();
        level.setGameTime(100L);
        player = new AbstractClientPlayer(7, level, new ResourceLocation("skins/alex.png"), "default");
        // An iron helmet and leather leggings give the tests one piece on armor layer 1 and one on
        // layer 2.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(new ArmorItem("iron_helmet", () -> "iron", EquipmentSlot.HEAD)));
        ItemStack leggings = new ItemStack(new DyeableArmorItem("leather_leggings", () -> "leather", EquipmentSlot.LEGS));
        // Dye 0x3366FF splits into 0x33, 0x66, 0xFF, the vertex color the leggings test expects;
        // the trim produces the armor_trims draws the tests count.
        leggings.tag.put("color", 0x3366FF);
        leggings.tag.put("Trim", new ArmorTrim("coast", "gold"));
        leggings.tag.put("Enchantments", "protection");
        player.setItemSlot(EquipmentSlot.LEGS, leggings);
        // Sword in the main hand and shield in the off hand, so switching the main arm to LEFT
        // shows which item bone each one uses.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item("iron_sword")));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new Item("shield")));
        npc = new Entity(20, level);
        // The camera tests expect positions measured from this point, 10, 64, 10.
        npc.setPos(10.0D, 64.0D, 10.0D);
        // The model entity has its own id 21 and reaches the NPC through owner, the field the
        // thrower check in GeoEntityRendererMixin reads.
        model = new EntityCustomModel(21, level);
        model.modelResLoc = MODEL;
        model.owner = npc;
        level.addEntity(player);
        level.addEntity(npc);
        // The server-side player shares id 7 with the client player, so a throw started against it
        // targets the local player.
        serverPlayer = new ServerPlayer(7, level);
        SimpleChannel.player = serverPlayer;
        camera = new HostCamera();
        MC.f_91073_ = level;
        MC.f_91074_ = player;
        MC.f_91063_ = new GameRenderer(camera);
        // Cleared so a test can tell whether the struggle wrote its message during this run.
        MC.f_91065_.f_92990_ = null;
        MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // Re-baking with a 128x128 texture on every setup undoes any bone removal an earlier test
        // made.
        bake(128.0D);
        // Throw state is reached only through static methods, so it would otherwise leak from one
        // test into the next.
        ThrowClientState.clear();
    }

    static BakedGeoModel bake(double textureSize) {
        GeoBone victimRoot = new GeoBone("victim_root", 0.0F, 0.0F, 0.0F);
        for (String name : List.of("victim_head", "victim_body", "victim_right_arm", "victim_left_arm", "victim_right_leg", "victim_left_leg")) {
            // All six limb bones share the pivot 0, 12, 0 under victim_root.
            victimRoot.getChildBones().add(new GeoBone(name, 0.0F, 12.0F, 0.0F));
        }
        victimRoot.getChildBones().add(new GeoBone("victim_right_item", -6.0F, 12.0F, 0.0F));
        victimRoot.getChildBones().add(new GeoBone("victim_left_item", 6.0F, 12.0F, 0.0F));
        // Three camera bones, one per view; one test removes camera_second_person to check the
        // front view's fallback.
        List<GeoBone> bones = new ArrayList<>(List.of(new GeoBone("body", 0.0F, 12.0F, 0.0F), victimRoot, new GeoBone("camera_root", 0.0F, 24.0F, -8.0F),
                new GeoBone("camera_second_person", 0.0F, 24.0F, -40.0F), new GeoBone("camera_third_person", 0.0F, 40.0F, 48.0F)));
        // The texture size is a parameter so a test can bake a 64x64 variant; putting into the
        // cache replaces any earlier bake.
        BakedGeoModel baked = new BakedGeoModel(bones, new ModelProperties(textureSize, textureSize));
        GeckoLibCache.getBakedModels().put(MODEL, baked);
        return baked;
    }

    static void tick() {
        // Posts only the END phase, the one ClientEvents acts on.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A GeckoLib render of the model, with the hooks where GeoEntityRendererMixin calls them for a thrower. */
    static MultiBufferSource.BufferSource render() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack poseStack = new PoseStack();
        // The NPC's position relative to the camera.
        poseStack.m_252880_(-2.0F, 0.0F, -2.0F);
        // Same order as the mixin: model begin, render begin, each bone, then render end and model
        // end.
        ThrowClientState.beginModelRender(model, poseStack.m_85850_().m_252922_());
        ThrowClientState.beginRender(buffers, OWN);
        // Applied after beginModelRender, so the matrix recorded there lacks this turn while every
        // bone matrix passed to captureCamera includes it.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        for (GeoBone bone : GeckoLibCache.getBakedModels().get(MODEL).topLevelBones()) {
            renderBone(poseStack, bone, buffers);
        }
        ThrowClientState.endRender();
        ThrowClientState.endModelRender(model);
        return buffers;
    }

    private static void renderBone(PoseStack poseStack, GeoBone bone, MultiBufferSource buffers) {
        // The bone's cube: one vertex at pixel 8,16 of the 128x128 texture.
        VertexConsumer buffer = ThrowClientState.victimConsumer(model, bone, buffers.m_6299_(OWN));
        // u 0.0625 and v 0.125 are 8/128 and 16/128; the victim test expects them doubled in the
        // skin buffer.
        buffer.m_5483_(0.0D, 0.0D, 0.0D).m_6122_(255, 255, 255, 255).m_7421_(0.0625F, 0.125F);
        buffer.m_5752_();
        ThrowClientState.renderEquipment(model, bone, poseStack, buffers, 15728880, 1.0F);
        ThrowClientState.captureCamera(model, bone, poseStack.m_85850_().m_252922_(), 1.0F);
        // Children are drawn before this bone's restoreOriginalRender, as the mixin's RETURN hook
        // fires only after renderRecursively has drawn them.
        for (GeoBone child : bone.getChildBones()) {
            renderBone(poseStack, child, buffers);
        }
        ThrowClientState.restoreOriginalRender();
    }

    public static void main(String[] args) {
        setUp();
        // Target player 7, 40 ticks, a null camera bone, and 3 jump presses to escape.
        int sequence = ThrowNetwork.startThrow(npc, serverPlayer, 40, null, StruggleMode.MASH, 3);
        System.out.println("Throw " + sequence + " started, on the client: " + ThrowClientState.isActiveForTarget(7));
        // Each vertex is x, y, z, r, g, b, a, u, v.
        render().buffers.forEach((type, buffer) -> System.out.println(type + ": " + buffer.vertices.size() + " vertices, first " + Arrays.toString(buffer.vertices.get(0))));
        for (CameraType view : List.of(CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_FRONT)) {
            MC.f_91066_.m_92157_(view);
            // Calling m_90575_ directly runs HostCamera's override, which applies the throw
            // camera.
            camera.m_90575_(level, player, false, false, 1.0F);
            System.out.println(view + " camera at " + camera.m_90583_() + ", yaw " + camera.m_90590_());
        }
        // The third press reaches difficulty 3, sends the escape, and the server's stop ends the
        // throw, so the last line prints inactive.
        for (int press = 0; press < 3; press++) {
            MC.f_91066_.f_92089_.click();
            tick();
            System.out.println(MC.f_91065_.f_92990_.getString() + ", throw active: " + ThrowClientState.isActiveForTarget(7));
        }
        // A second throw with a new sequence and no struggle, used to show expiry.
        sequence = ThrowNetwork.startThrow(npc, serverPlayer, 40, "camera_root", StruggleMode.NONE, 0);
        // From tick 100 with 40 ticks the tests expect the throw active at 144 and gone at 145.
        for (long time = 144L; time <= 145L; time++) {
            level.setGameTime(time);
            tick();
            System.out.println("Throw " + sequence + " (tick 100, 40 ticks) at tick " + time + ", active: " + ThrowClientState.isActiveForTarget(7));
        }
    }

    /** The main camera with both camera mixins' parts, where no Mixin runs. */
    static final class HostCamera extends Camera implements CameraInvoker {
        @Override
        public void m_90575_(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
            // Vanilla setup first, then applyCamera, matching the TAIL injection's order.
            super.m_90575_(level, entity, detached, mirrored, partialTick);
            ThrowClientState.applyCamera(this);
        }

        @Override
        public void cnpc_immersiveboss$setPosition(Vec3 position) {
            // Forwards straight to Camera's own method, as the generated invoker does.
            this.m_90581_(position);
        }

        @Override
        public void cnpc_immersiveboss$setRotation(float yaw, float pitch) {
            this.m_90572_(yaw, pitch);
        }
    }
}
