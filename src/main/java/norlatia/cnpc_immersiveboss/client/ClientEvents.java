/*
 * Client event handlers that advance throw state once per client tick and hide a thrown player's
 * normal model while ThrowClientState reports that player as a throw target.
 */
package norlatia.cnpc_immersiveboss.client;

import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases, so checking the phase keeps throw
        // state from advancing twice per tick.
        if (event.phase == TickEvent.Phase.END) {
            ThrowClientState.tick();
        }
    }

    /** A thrown player is drawn on the NPC's victim bones instead. */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (ThrowClientState.isActiveForTarget(event.getEntity().m_19879_())) {
            // Canceling skips the normal player renderer for this one frame only.
            event.setCanceled(true);
        }
    }
}
