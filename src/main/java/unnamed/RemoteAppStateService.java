package unnamed;

/**
 * App state events sent to the remote record process: the same events as the main process's.
 */
public interface RemoteAppStateService extends ComponentDispatcherService, ComponentActionDispatcher {
}
