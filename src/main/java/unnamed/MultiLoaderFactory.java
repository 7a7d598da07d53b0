package unnamed;

/**
 * The {@link ModelLoaderFactory}s of the app, by model and data class; a factory may ask it for
 * the loaders it builds on.
 */
public class MultiLoaderFactory {
}
