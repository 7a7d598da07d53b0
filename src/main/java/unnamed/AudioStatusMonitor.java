package unnamed;

/**
 * The host's audio status watcher.
 */
public interface AudioStatusMonitor {
}
