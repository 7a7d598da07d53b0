package unnamed;

import org.json.JSONObject;

/**
 * The app's callbacks that the map screen hands to the page stack: a change of the page in front
 * (called by each page as it resumes), and the page engine's slots for a failed page lifecycle
 * step, the scripts' log and a class lookup by identifier, which no engine here calls.
 */
public class PageHooks {
    public static NoopCallback noopCallback;
    public static PageLifecycleCallback pageLifecycleCallback;
    public static FlagProvider flagProvider;
    public static LifeCycleErrorCallback lifeCycleErrorCallback;
    public static JsLogCallback jsLogCallback;
    public static ClassLookup classLookup;

    public interface NoopCallback {
    }

    public interface PageLifecycleCallback {
        void onPageChanged(PageBase page);
    }

    public interface FlagProvider {
        boolean isEnabled();
    }

    public interface LifeCycleErrorCallback {
        void onLifeCycleError(String message, JSONObject jsonObject);
    }

    public interface JsLogCallback {
        void onLog(String code, String msg, String extra);
    }

    public interface ClassLookup {
        Class<?> findClass(String identifier);
    }

    public static void setNoopCallback(NoopCallback callback) {
        noopCallback = callback;
    }

    public static void setPageLifecycleCallback(PageLifecycleCallback callback) {
        pageLifecycleCallback = callback;
    }

    public static void setFlagProvider(FlagProvider provider) {
        flagProvider = provider;
    }

    public static void setLifeCycleErrorCallback(LifeCycleErrorCallback callback) {
        lifeCycleErrorCallback = callback;
    }

    public static void setJsLogCallback(JsLogCallback callback) {
        jsLogCallback = callback;
    }

    public static void setClassLookup(ClassLookup lookup) {
        classLookup = lookup;
    }

    public static void pageChanged(PageBase page) {
        if (pageLifecycleCallback != null) {
            pageLifecycleCallback.onPageChanged(page);
        }
    }
}
