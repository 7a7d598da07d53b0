package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

/**
 * Follows one scene value from outside and tells its listener when the scene changes. The
 * scene handling runs on the handler of the given looper.
 */
public abstract class AbstractSceneTracker {
    /** No scene seen yet; no real scene has this value, so the first one notifies. */
    public static final int NO_SCENE = Integer.MIN_VALUE;

    public final AmapHandler handler;
    public final SceneChangeListener sceneListener;
    public int currentScene = NO_SCENE;
    public int lastScene = NO_SCENE;

    public AbstractSceneTracker(AmapLooper looper, SceneChangeListener sceneListener) {
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        this.sceneListener = sceneListener;
    }

    public abstract void registerListener();

    public abstract void unregisterListener();

    public abstract boolean isCurrentScene();
}
