// GeckoLib stand-in.
package software.bernie.geckolib.cache.object;

import java.util.*;

import software.bernie.geckolib.loading.json.raw.ModelProperties;

public record BakedGeoModel(List<GeoBone> topLevelBones, ModelProperties properties) {
    public Optional<GeoBone> getBone(String name) { return search(this.topLevelBones, name); }

    private static Optional<GeoBone> search(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            Optional<GeoBone> found = bone.getName().equals(name) ? Optional.of(bone) : search(bone.getChildBones(), name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }
}
