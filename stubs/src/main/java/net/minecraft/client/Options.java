// Minecraft stand-in.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92089_ = new KeyMapping();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return this.cameraType; }
    public void m_92157_(CameraType cameraType) { this.cameraType = cameraType; }
}
