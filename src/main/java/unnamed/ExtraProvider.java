package unnamed;

/**
 * The host's extra report fields.
 */
public interface ExtraProvider {
}
