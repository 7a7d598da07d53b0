package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The map screen's page stack: a ComponentHost over the page container, its navigator (the
 * host's callback) and its router, plus the alerts shown in the alert container.
 */
public class PageManager {
    public final Activity activity;
    public final ComponentHost host;
    public final Class<?> alertPageClass;
    public final AlertHolder alertHolder;
    public final Router router = new Router();

    public PageManager(Activity activity, FrameLayout container, Class<?> alertPageClass, AlertHolder alertHolder) {
        this.activity = activity;
        this.host = new ComponentHost(activity, activity.getLayoutInflater(), container, null);
        this.alertPageClass = alertPageClass;
        this.alertHolder = alertHolder;
    }

    public Router getRouter() {
        return router;
    }

    public HostCallback getNavigator() {
        return host.getCallback();
    }

    /** The pages, bottom first. */
    public ArrayList<Item> getPages() {
        ArrayList<Item> items = host.getCallback().getItems();
        return items != null ? items : new ArrayList<>();
    }

    public void showAlert(String title, String message, String ok) {
        try {
            AlertPage page = (AlertPage) alertPageClass.getDeclaredConstructor().newInstance();
            alertHolder.show(page.createView(alertHolder, title, message, ok));
        } catch (ReflectiveOperationException | ClassCastException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The map screen calls each method at the step of its lifecycle of the same name. Each runs
     * the page stack's own step.
     */
    public class Router {
        public void start() {
            host.start();
        }

        public void resume() {
            host.resume();
        }

        public void pause() {
            host.pause();
        }

        public void stop() {
            host.stop();
        }

        public void destroy() {
            host.destroy();
        }
    }
}
