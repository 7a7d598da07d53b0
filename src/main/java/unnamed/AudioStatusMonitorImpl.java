package unnamed;

/**
 * The app's audio status watcher, handed to the security driver.
 */
public class AudioStatusMonitorImpl implements AudioStatusMonitor {
}
