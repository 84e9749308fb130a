// Forge stand-in.
// A client and its server in one process; each message is encoded and decoded.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.*;

public class SimpleChannel {
    /** This client's player on the server. */
    public static ServerPlayer player;
    private final Map<Class<?>, BiConsumer<Object, ServerPlayer>> deliveries = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        this.deliveries.put(type, (message, sender) -> {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buf);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(decoder.apply(buf), () -> context);
        });
    }

    /**
     * Ignores target and hands the message back here with a null sender; Forge sends it to the
     * target's clients.
     */
    public void send(PacketDistributor.PacketTarget target, Object message) { this.deliveries.get(message.getClass()).accept(message, null); }
    public void sendToServer(Object message) { this.deliveries.get(message.getClass()).accept(message, player); }
}
