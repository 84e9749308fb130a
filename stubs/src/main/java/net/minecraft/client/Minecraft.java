// Minecraft stand-in.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public AbstractClientPlayer f_91074_;
    public ClientLevel f_91073_;
    public GameRenderer f_91063_;
    public final Options f_91066_ = new Options();
    public final Gui f_91065_ = new Gui();
    private final ModelManager modelManager = new ModelManager();

    public static Minecraft m_91087_() { return INSTANCE; }
    /**
     * Builds a new renderer on every call, where Minecraft returns one shared instance.
     */
    public ItemRenderer m_91291_() { return new ItemRenderer(); }
    public EntityModelSet m_167973_() { return new EntityModelSet(); }
    public ModelManager m_91304_() { return this.modelManager; }
}
