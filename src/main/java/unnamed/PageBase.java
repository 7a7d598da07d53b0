package unnamed;

/**
 * A page of the page stack, as the page hooks see it.
 */
public interface PageBase {
}
