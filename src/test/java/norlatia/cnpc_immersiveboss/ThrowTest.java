/*
 * JUnit tests that run throws end to end over the world built by ExampleHost, starting each test
 * from a fresh setUp. Throws start through ThrowNetwork, and the tests check client state, the
 * struggle message, drawn vertices and camera placement. drawn finds the buffer for a texture's
 * render type, asserts its vertex count and returns its vertices, each nine floats x, y, z, r, g,
 * b, a, u, v.
 */
package norlatia.cnpc_immersiveboss;

import static norlatia.cnpc_immersiveboss.client.ThrowClientState.isActiveForTarget;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import norlatia.cnpc_immersiveboss.client.ThrowClientState;
import norlatia.cnpc_immersiveboss.throwing.StruggleMode;
import norlatia.cnpc_immersiveboss.throwing.ThrowNetwork;

class ThrowTest extends ExampleHost {
    /**
     * The local player's skin render type, which the victim bones are expected to draw into.
     */
    private static final RenderType SKIN = RenderType.m_110473_(new ResourceLocation("skins/alex.png"));
    private MultiBufferSource.BufferSource buffers;

    @BeforeEach
    void freshWorld() {
        setUp();
    }

    private static int start(StruggleMode mode, int difficulty) {
        // Always targets player 7 for 40 ticks with the default camera bone.
        return ThrowNetwork.startThrow(npc, serverPlayer, 40, null, mode, difficulty);
    }

    /**
     * Clicks are queued before one tick so the struggle drains them together; null means no
     * message was set since setUp cleared it.
     */
    private static String jumpAndTick(int presses) {
        for (int i = 0; i < presses; i++) {
            MC.f_91066_.f_92089_.click();
        }
        tick();
        return MC.f_91065_.f_92990_ == null ? null : MC.f_91065_.f_92990_.getString();
    }

    private List<float[]> drawn(String texture, int vertices) {
        ResourceLocation location = new ResourceLocation("textures/" + texture + ".png");
        // Item textures use one render type factory and armor textures another; asking with a
        // different type than the renderer used would miss the buffer.
        return this.drawn(texture.startsWith("item/") ? RenderType.m_110473_(location) : RenderType.m_110431_(location), vertices);
    }

    private List<float[]> drawn(RenderType type, int vertices) {
        // get returns null, and reading vertices then throws, when nothing was drawn with that
        // type.
        List<float[]> drawn = this.buffers.buffers.get(type).vertices;
        assertEquals(vertices, drawn.size());
        return drawn;
    }

    private void renderThrow() {
        start(StruggleMode.NONE, 0);
        this.buffers = render();
    }

    private static void assertCamera(double x, double y, double z, HostCamera camera, Entity entity, CameraType view) {
        MC.f_91066_.m_92157_(view);
        camera.m_90575_(level, entity, false, false, 1.0F);
        Vec3 position = camera.m_90583_();
        assertArrayEquals(new double[] {x, y, z}, new double[] {position.f_82479_, position.f_82480_, position.f_82481_}, 1.0E-4D);
    }

    @Test
    void startThrowReachesTheTargetsClientWithTheStruggle() {
        // Two starts in a row get consecutive sequence numbers.
        assertEquals(start(StruggleMode.MASH, 3) + 1, start(StruggleMode.MASH, 3));
        assertTrue(isActiveForTarget(7) && ThrowClientState.isActiveForNpc(20));
        assertEquals("Struggle! Press jump: 0/3", jumpAndTick(0));
    }

    @Test
    void aResentStartKeepsTheStruggleAndANewSequenceReplacesIt() {
        int sequence = start(StruggleMode.MASH, 3);
        jumpAndTick(1);
        // Re-delivering the same start straight to ThrowClientState must not reset the press
        // count.
        ThrowClientState.start(sequence, 20, 7, 100L, 40, null, StruggleMode.MASH, 3);
        assertEquals("Struggle! Press jump: 1/3", jumpAndTick(0));
        // A new sequence replaces the struggle and its count, here with difficulty 5.
        start(StruggleMode.MASH, 5);
        assertEquals("Struggle! Press jump: 0/5", jumpAndTick(0));
    }

    @Test
    void stopThrowEndsOnlyItsOwnSequence() {
        int old = start(StruggleMode.NONE, 0);
        int current = start(StruggleMode.NONE, 0);
        // A stop for the older sequence must leave the newer throw active.
        ThrowNetwork.stopThrow(old, serverPlayer);
        assertTrue(isActiveForTarget(7));
        ThrowNetwork.stopThrow(current, serverPlayer);
        assertFalse(isActiveForTarget(7));
    }

    @Test
    void theEndOfAClientTickExpiresAThrowFiveTicksPastItsDuration() {
        start(StruggleMode.NONE, 0);
        // Start tick 100 plus 40 ticks ends at 140; the throw is expected to last through tick
        // 144.
        level.setGameTime(144L);
        tick();
        assertTrue(isActiveForTarget(7));
        level.setGameTime(145L);
        // A START-phase event at tick 145 changes nothing, because only END reaches
        // ThrowClientState.tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertTrue(isActiveForTarget(7));
        tick();
        assertFalse(isActiveForTarget(7));
    }

    @Test
    void withNoWorldAllThrowAndStruggleStateIsDropped() {
        start(StruggleMode.MASH, 3);
        // With no level, one tick is expected to drop both the throw and the struggle, so three
        // later presses write no message.
        MC.f_91073_ = null;
        tick();
        MC.f_91073_ = level;
        assertFalse(isActiveForTarget(7));
        assertNull(jumpAndTick(3));
    }

    @Test
    void aThrownPlayerIsNotDrawnByItsOwnRenderer() {
        start(StruggleMode.NONE, 0);
        // post returns true when the event was canceled; only player 7, the target, is expected to
        // be hidden.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(new ServerPlayer(8, level))));
    }

    @Test
    void jumpPressesReachingTheDifficultyEscapeAndTheServerStopsTheThrow() {
        start(StruggleMode.MASH, 3);
        // Two presses show 2/3 and keep the throw; the third sends the escape, whose stop has
        // ended the throw once that tick returns.
        assertEquals("Struggle! Press jump: 2/3", jumpAndTick(2));
        assertTrue(isActiveForTarget(7));
        jumpAndTick(1);
        assertFalse(isActiveForTarget(7));
    }

    @Test
    void theEscapeIsSentOnceAndNoStruggleShowsNothing() {
        int[] stops = new int[1];
        // Its stops reach no throw here.
        SimpleChannel.player = new ServerPlayer(8, level) {
            @Override
            public int m_19879_() {
                stops[0]++;
                return 8;
            }
        };
        start(StruggleMode.MASH, 2);
        jumpAndTick(2);
        // Four presses over two ticks must still yield a single escape.
        jumpAndTick(2);
        assertEquals(1, stops[0]);
        // A NONE start ends the struggle, so a later press writes no message.
        start(StruggleMode.NONE, 0);
        MC.f_91065_.f_92990_ = null;
        assertNull(jumpAndTick(1));
    }

    @Test
    void victimBonesDrawWithThePlayersSkinAtDoubledUvs() {
        this.renderThrow();
        // Of the 13 bones, victim_root and its eight children draw into the skin buffer (9) and
        // body plus the three camera bones stay in OWN (4); the UVs 0.0625, 0.125 become 0.125,
        // 0.25.
        float[] victim = this.drawn(SKIN, 9).get(0);
        assertArrayEquals(new float[] {0.125F, 0.25F}, new float[] {victim[7], victim[8]});
        assertEquals(0.0625F, this.drawn(OWN, 4).get(0)[7]);
    }

    @Test
    void anNpcWithoutAThrowAndA64TextureKeepTheirOwnBuffers() {
        // Before any throw, only OWN is ever requested.
        assertEquals(List.of(OWN), List.copyOf(render().buffers.keySet()));
        this.renderThrow();
        ThrowClientState.beginRender(this.buffers, OWN);
        // With a 64x64 model texture the expected consumer is the skin buffer itself, since its
        // UVs match the skin's size and need no scaling.
        assertSame(this.buffers.m_6299_(SKIN), ThrowClientState.victimConsumer(model, bake(64.0D).getBone("victim_head").orElseThrow(), null));
        ThrowClientState.endRender();
    }

    @Test
    void wornArmorAndHeldItemsAreDrawnOnTheVictimBones() {
        this.renderThrow();
        this.drawn("models/armor/iron_layer_1", 8);
        // The trim's u on the second vertex is expected to stay at 0.0625, not doubled.
        assertEquals(0.0625F, this.drawn("atlas/armor_trims", 12).get(1)[7]);
        this.drawn(RenderType.m_110484_(), 12);
        this.drawn("item/iron_sword", 4);
        this.drawn("item/shield", 4);
    }

    @Test
    void leggingsUseTheInnerLayerLeatherItsDyeAndOverlayAndALeftHandTheOffHandOnTheRight() {
        this.renderThrow();
        List<float[]> leggings = this.drawn("models/armor/leather_layer_2", 12);
        float[] overlay = this.drawn("models/armor/leather_layer_2_overlay", 12).get(0);
        assertEquals(0.5F, leggings.get(0)[1] - leggings.get(2)[1], 1.0E-5F);
        // The base layer carries the dye split into bytes, 0x3366FF giving 0x33, 0x66, 0xFF, while
        // the overlay stays white.
        assertArrayEquals(new float[] {0x33, 0x66, 0xFF, 255, 255, 255}, new float[] {leggings.get(0)[3], leggings.get(0)[4], leggings.get(0)[5], overlay[3], overlay[4], overlay[5]});
        float[] shieldOnTheLeftBone = this.drawn("item/shield", 4).get(0);
        // With a left main arm the sword is expected on the vertex the shield had on the left item
        // bone.
        player.setMainArm(HumanoidArm.LEFT);
        this.buffers = render();
        assertArrayEquals(shieldOnTheLeftBone, this.drawn("item/iron_sword", 4).get(0));
    }

    @Test
    void theThrownPlayersCameraRidesTheCameraBone() {
        this.renderThrow();
        // camera_root's offset 0, 24, -8 is 1.5 blocks up and 0.5 blocks back; the 180-degree
        // render turn flips it to +0.5 z, giving 10, 65.5, 10.5 from the NPC at 10, 64, 10.
        assertCamera(10.0D, 65.5D, 10.5D, camera, player, CameraType.FIRST_PERSON);
        assertEquals(0.0F, camera.m_90590_(), 1.0E-4F);
    }

    @Test
    void theFrontViewFallsBackFourBlocksAheadAndOtherCamerasAreLeftAlone() {
        // Without camera_second_person the front view is expected at camera_root's 10.5 plus four
        // blocks along z, turned round to yaw 180.
        bake(128.0D).topLevelBones().removeIf(bone -> bone.getName().equals("camera_second_person"));
        this.renderThrow();
        assertCamera(10.0D, 65.5D, 14.5D, camera, player, CameraType.THIRD_PERSON_FRONT);
        assertEquals(180.0F, Math.abs(camera.m_90590_()), 1.0E-4F);
        // With the NPC as camera entity the camera is expected at the NPC's own position, not
        // moved by the throw.
        assertCamera(10.0D, 64.0D, 10.0D, camera, npc, CameraType.FIRST_PERSON);
        // A HostCamera other than the game renderer's is expected to stay where vanilla setup put
        // it, at the origin.
        assertCamera(0.0D, 0.0D, 0.0D, new HostCamera(), player, CameraType.FIRST_PERSON);
    }
}
