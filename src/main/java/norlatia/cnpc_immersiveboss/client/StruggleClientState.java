/*
 * Holds the local player's jump-mashing struggle in static fields, so only one struggle exists at
 * a time. start arms a struggle for one throw sequence, tick drains jump clicks and shows the
 * count each client tick, and once the count reaches the difficulty a single escape is sent to the
 * server.
 */
package norlatia.cnpc_immersiveboss.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import norlatia.cnpc_immersiveboss.throwing.StruggleMode;
import norlatia.cnpc_immersiveboss.throwing.ThrowNetwork;

public final class StruggleClientState {
    private static Struggle current;
    private static int presses;
    private static boolean escapeSent;

    private StruggleClientState() {
    }

    public static void start(int sequence, StruggleMode mode, int difficulty) {
        // Clearing first means a start with NONE also ends any struggle already running.
        clear();
        if (mode != StruggleMode.NONE) {
            current = new Struggle(sequence, difficulty);
            while (Minecraft.m_91087_().f_91066_.f_92089_.m_90859_()) {
                // Vanilla never consumes jump clicks, so those from before the throw are dropped.
            }
        }
    }

    public static void stop(int sequence) {
        // A stop for another sequence is ignored, so a stale stop cannot end a newer struggle.
        if (current != null && current.sequence == sequence) {
            clear();
        }
    }

    public static void tick() {
        if (current == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Drains every queued click, so several presses between two ticks all count.
        while (mc.f_91066_.f_92089_.m_90859_()) {
            presses++;
        }
        // The shown count is capped at the difficulty, e.g. 4 presses with difficulty 3 show 3/3.
        mc.f_91065_.m_93063_(Component.m_237113_("Struggle! Press jump: " + Math.min(presses, current.difficulty) + "/" + current.difficulty), false);
        // escapeSent stops the escape from being resent on every later tick while the struggle
        // waits for the server's stop.
        if (presses >= current.difficulty && !escapeSent) {
            escapeSent = true;
            ThrowNetwork.sendEscape(current.sequence);
        }
    }

    public static void clear() {
        current = null;
        presses = 0;
        escapeSent = false;
    }

    private record Struggle(int sequence, int difficulty) {
    }
}
