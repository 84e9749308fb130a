/*
 * Forge network channel for boss throws. The server calls startThrow, which numbers the throw and
 * sends a start message to the target and every client tracking it, and later stopThrow with that
 * number; each client passes these to ThrowClientState on its main thread. A struggling client
 * answers with an escape carrying the sequence, and the server handler turns it into a stopThrow
 * with the sender as target. Sequence numbers let each receiver tell which throw a stop or escape
 * belongs to.
 */
package norlatia.cnpc_immersiveboss.throwing;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import norlatia.cnpc_immersiveboss.client.ThrowClientState;

public final class ThrowNetwork {
    /**
     * Both version predicates accept only "1", so a peer with another version, or without this
     * channel, fails the connection handshake.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("cnpc_immersiveboss", "throw"), () -> "1", "1"::equals, "1"::equals);
    /**
     * One counter shared by all NPCs; atomic increments give each throw a distinct number,
     * starting at 1.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private ThrowNetwork() {
    }

    public static void register() {
        // Discriminators 0 to 2 identify each message on the wire, so both sides must register the
        // same types under the same numbers.
        CHANNEL.registerMessage(0, StartMessage.class, StartMessage::encode, StartMessage::new, StartMessage::handle);
        CHANNEL.registerMessage(1, StopMessage.class, StopMessage::encode, StopMessage::new, StopMessage::handle);
        CHANNEL.registerMessage(2, EscapeMessage.class, EscapeMessage::encode, EscapeMessage::new, EscapeMessage::handle);
    }

    /** The call an NPC script makes on the server. */
    public static int startThrow(Entity npc, Entity target, int durationTicks, String cameraBone, StruggleMode struggleMode, int difficulty) {
        // The start tick is read from the target's level, so every receiving client times the
        // duration from the same server tick.
        int sequence = SEQUENCE.incrementAndGet();
        // A null bone is sent empty; the client reads both as camera_root.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target), new StartMessage(sequence, npc.m_19879_(), target.m_19879_(), target.m_9236_().m_46467_(), durationTicks, cameraBone == null ? "" : cameraBone, struggleMode, difficulty));
        // The caller keeps this number to pass to stopThrow later.
        return sequence;
    }

    public static void stopThrow(int sequence, Entity target) {
        // Uses the same audience as the start, so each client that received the start also gets
        // the stop.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target), new StopMessage(sequence, target.m_19879_()));
    }

    public static void sendEscape(int sequence) {
        // Carries only the sequence; the server learns the sender from the connection.
        CHANNEL.sendToServer(new EscapeMessage(sequence));
    }

    // Only clients run these handlers, so a dedicated server never loads ThrowClientState.
    private record StartMessage(int sequence, int npcId, int targetId, long startTick, int durationTicks, String cameraBone, StruggleMode struggleMode, int difficulty) {
        /**
         * The buffer constructor reads the fields back in exactly this order and with these types;
         * a mismatch shifts every later field.
         */
        private void encode(FriendlyByteBuf buf) {
            buf.writeInt(this.sequence);
            buf.writeInt(this.npcId);
            buf.writeInt(this.targetId);
            buf.writeLong(this.startTick);
            buf.writeInt(this.durationTicks);
            buf.m_130070_(this.cameraBone);
            // The mode travels by name, and valueOf on the receiving side throws if the name is
            // not a constant there.
            buf.m_130070_(this.struggleMode.name());
            buf.writeInt(this.difficulty);
        }

        private StartMessage(FriendlyByteBuf buf) {
            this(buf.readInt(), buf.readInt(), buf.readInt(), buf.readLong(), buf.readInt(), buf.m_130277_(), StruggleMode.valueOf(buf.m_130277_()), buf.readInt());
        }

        private void handle(Supplier<NetworkEvent.Context> context) {
            // enqueueWork moves the call from the network thread onto the client's main thread.
            context.get().enqueueWork(() -> ThrowClientState.start(this.sequence, this.npcId, this.targetId, this.startTick, this.durationTicks, this.cameraBone, this.struggleMode, this.difficulty));
            // Marked handled at once; the queued work runs later.
            context.get().setPacketHandled(true);
        }
    }

    private record StopMessage(int sequence, int targetId) {
        private void encode(FriendlyByteBuf buf) {
            buf.writeInt(this.sequence);
            buf.writeInt(this.targetId);
        }

        private StopMessage(FriendlyByteBuf buf) {
            this(buf.readInt(), buf.readInt());
        }

        private void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> ThrowClientState.stop(this.sequence, this.targetId));
            context.get().setPacketHandled(true);
        }
    }

    private record EscapeMessage(int sequence) {
        private void encode(FriendlyByteBuf buf) {
            buf.writeInt(this.sequence);
        }

        private EscapeMessage(FriendlyByteBuf buf) {
            this(buf.readInt());
        }

        private void handle(Supplier<NetworkEvent.Context> context) {
            // getSender gives the server player whose client sent the escape; the sequence is the
            // client's own value.
            Entity sender = context.get().getSender();
            // Goes through stopThrow, so the escaping client and everyone tracking it receive the
            // stop just as for a server-side stop.
            context.get().enqueueWork(() -> stopThrow(this.sequence, sender));
            context.get().setPacketHandled(true);
        }
    }
}
