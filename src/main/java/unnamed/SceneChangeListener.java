/*
 * Argument-free callback invoked to signal a scene change.
 */
package unnamed;

public interface SceneChangeListener {
    void onSceneChanged();
}
