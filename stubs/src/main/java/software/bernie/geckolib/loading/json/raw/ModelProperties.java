// GeckoLib stand-in.
package software.bernie.geckolib.loading.json.raw;

public record ModelProperties(double textureWidth, double textureHeight) {
}
