// GeckoLib stand-in.
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T> {
}
