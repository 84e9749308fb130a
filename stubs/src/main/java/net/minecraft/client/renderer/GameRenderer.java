// Minecraft stand-in.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera;

    /**
     * Minecraft's renderer creates its own camera; here the caller supplies it.
     */
    public GameRenderer(Camera mainCamera) { this.mainCamera = mainCamera; }
    public Camera m_109153_() { return this.mainCamera; }
}
