/*
 * Builds an EngineKey from everything that identifies a load: model, signature, size,
 * transformations, resource and transcode classes, and options.
 */
package unnamed;

import java.util.Map;

public class EngineKeyFactory {

    public EngineKey create(Object model, CacheKey signature, int width, int height, Map<Class<?>, Transformation<?>> transformations,
                                  Class<?> resourceClass, Class<?> transcodeClass, Options options) {
        return new EngineKey(model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
