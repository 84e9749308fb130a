// Minecraft stand-in.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    public Component f_92990_;

    /**
     * Drops animate; Minecraft stores it.
     */
    public void m_93063_(Component message, boolean animate) { this.f_92990_ = message; }
}
