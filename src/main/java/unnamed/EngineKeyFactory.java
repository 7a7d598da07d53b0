package unnamed;

import java.util.Map;

public class EngineKeyFactory {

    /**
     * Returns a new EngineKey holding every argument as given; nothing is cached or checked here.
     */
    public EngineKey create(Object model, CacheKey key, int width, int height, Map<Class<?>, Transformation<?>> transformation,
                                  Class<?> resourceClass, Class<?> transcodeClass, Options options) {
        return new EngineKey(model, key, width, height, transformation, resourceClass, transcodeClass, options);
    }
}
