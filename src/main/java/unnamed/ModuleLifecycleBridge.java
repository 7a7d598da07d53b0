package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the map screen's lifecycle to the main process's modules through the component
 * dispatcher: start and stop are the app coming to the foreground and leaving it; every other
 * step and every named event is a component action of that name, its values in the Bundle.
 */
public class ModuleLifecycleBridge implements LifecycleBridge {

    public void action(String name, Bundle bundle) {
        ServiceLocator.get(ComponentActionDispatcher.class).dispatchComponentAction(name, bundle);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        action("onCreate", savedInstanceState);
    }

    @Override
    public void onStarted() {
        ServiceLocator.get(ComponentDispatcherService.class).dispatchAppForeground();
    }

    @Override
    public void onResumed() {
        action("onResume", null);
    }

    @Override
    public void onPaused() {
        action("onPause", null);
    }

    @Override
    public void onStopped() {
        ServiceLocator.get(ComponentDispatcherService.class).dispatchAppBackground();
    }

    @Override
    public void onStopping() {
        action("onDestroy", null);
    }

    @Override
    public void onBackPressed() {
        action("onBackPressed", null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        action("onNewIntent", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("data", data);
        action("onActivityResult", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putStringArray("permissions", permissions);
        bundle.putIntArray("grantResults", grantResults);
        action("onRequestPermissionsResult", bundle);
    }

    @Override
    public void dispatchEvent(String source, String event, Bundle bundle) {
        action(event, bundle);
    }
}
