/*
 * Mod entry point that registers the throw channel on both sides and, on the client only,
 * subscribes the tick and player-render handlers to the Forge event bus.
 */
package norlatia.cnpc_immersiveboss;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import norlatia.cnpc_immersiveboss.client.ClientEvents;
import norlatia.cnpc_immersiveboss.throwing.ThrowNetwork;

@Mod("cnpc_immersiveboss")
public final class CnpcImmersiveBoss {
    public CnpcImmersiveBoss() {
        // Runs on a dedicated server too, since the server sends start and stop messages and must
        // receive escapes.
        ThrowNetwork.register();
        // Client classes, which a dedicated server never loads.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(ClientEvents.class);
        }
    }
}
