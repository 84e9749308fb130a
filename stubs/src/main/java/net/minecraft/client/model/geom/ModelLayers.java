// Minecraft stand-in.
package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation("player", "outer_armor");
    public static final ModelLayerLocation f_171167_ = new ModelLayerLocation("player_slim", "inner_armor");
    public static final ModelLayerLocation f_171168_ = new ModelLayerLocation("player_slim", "outer_armor");
}
