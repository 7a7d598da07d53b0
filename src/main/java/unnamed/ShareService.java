package unnamed;

/**
 * Share feature contract.
 */
public interface ShareService {
}
