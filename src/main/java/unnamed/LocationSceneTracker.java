/*
 * Tracks the location scene reported through Icecream parameter updates. Each update is parsed on
 * this tracker's handler, and a change from the previous scene notifies the listener.
 * isCurrentScene compares the latest scene with the one given at construction. registerListener
 * and unregisterListener attach and detach the same listener instance.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.icecream.IcecreamParamListener;
import com.amap.location.support.log.ALLog;

import org.json.JSONObject;

public class LocationSceneTracker extends AbstractSceneTracker {

    public int targetScene;

    public LocationSceneTracker(AmapLooper looper, SceneChangeListener sceneListener, int scene) {
        super(looper, sceneListener);
        this.targetScene = scene;
    }

    @Override
    public void unregisterListener() {
        IcecreamHostUtils.removeParamListener(paramListener);
    }

    /**
     * Built when the tracker is constructed, so register and unregister always pass this one
     * object.
     */
    public IcecreamParamListener paramListener = new IcecreamParamListener() {
        @Override
        public void onParamChanged(final String s) {
            if (handler != null) {
                // Parsing runs on the handler's thread, so scene fields change only there; updates
                // are dropped when there is no handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject param = new JSONObject(s);
                            // Missing or non-integer "loc_scene" yields -100023, and the update is
                            // ignored without touching the stored scenes.
                            int scene = param.optInt("loc_scene", -100023);
                            if (scene == -100023) {
                                return;
                            }
                            currentScene = scene;

                            // Notifies only on change: scenes 3, 3, 5 give one callback, at 5.
                            if (lastScene != scene) {
                                sceneListener.onSceneChanged();
                            }

                            lastScene = currentScene;
                        } catch (Exception e) {
                            ALLog.d(e);
                        }
                    }
                });
            }
        }
    };

    @Override
    public boolean isCurrentScene() {
        return currentScene == targetScene;
    }

    @Override
    public void registerListener() {
        IcecreamHostUtils.addParamListener(paramListener);
    }

}
