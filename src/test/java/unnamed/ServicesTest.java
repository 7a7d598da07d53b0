/*
 * Checks the service registry. It covers ServiceLocator lookups against the entries
 * ComponentRegistry holds, and dispatchers that send lifecycle and component-action events to the
 * listeners registered under a process name. It also checks ApiService token sharing and URL
 * building, BaseAppComponent logging and toasts, and the preference stores. Listeners add to the
 * static EVENTS list, which setUp clears, so each assertion sees the exact order of callbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valdevia.component.manager.ComponentDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Static because the registry builds listener objects from their classes, so the test has no
     * instance to read from.
     */
    static final List<String> EVENTS = new ArrayList<>();
    private static final String REMOTE = "blmRemoteRecordService";

    /**
     * Overrides only foreground and component action, so in the dispatch test it adds nothing for
     * background or privacy.
     */
    public static class ListenerA extends BaseService {
        @Override
        public void onAppForeground() {
            EVENTS.add("A fg");
        }

        @Override
        public void onComponentAction(String source, String action, Bundle bundle) {
            EVENTS.add("A " + source + " " + action + " " + bundle.getInt("n"));
        }
    }

    public static class ListenerB extends BaseService {
        @Override
        public void onAppForeground() {
            EVENTS.add("B fg");
        }

        @Override
        public void onAppBackground() {
            EVENTS.add("B bg");
        }

        @Override
        public void onAgreePrivacy() {
            EVENTS.add("B privacy");
        }
    }

    static class Component extends BaseAppComponent {
        @Override
        public int getType() {
            return 3;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EVENTS.clear();
    }

    @Test
    public void registrationEntryFillsTheTable() {
        // One dispatcher object is expected under both the dispatcher service and the
        // component-action interface.
        Object dispatcher = ServiceLocator.get(ComponentDispatcherService.class);
        assertTrue(dispatcher instanceof ComponentDispatcher);
        assertSame(dispatcher, ServiceLocator.getService(ComponentActionDispatcher.class));
        assertTrue(ServiceLocator.get(PreferenceStore.class) instanceof MainStateServiceImpl);

        ShareService share = ServiceLocator.get(ShareService.class);
        assertTrue(share instanceof ShareComponent);
        List<AppLifecycleListener> main = ServiceLocator.getServices(AppLifecycleListener.class, "main");
        // The share component appears exactly once in the main process's lifecycle listeners.
        assertEquals(1, Collections.frequency(main, share));
        // priority 1500 before ApiServiceImpl's 900, which is one object under both interfaces
        assertSame(share, main.get(0));
        assertTrue(main.contains(ServiceLocator.get(ApiService.class)));

        // Resolves to an AppLifecycleService, but is listed only under the remote process name, so
        // the "main" list is empty.
        assertTrue(ServiceLocator.get(RemoteAppStateService.class) instanceof AppLifecycleService);
        assertTrue(ServiceLocator.getServices(RemoteAppStateService.class, "main").isEmpty());
        assertTrue(ServiceLocator.getServices(RemoteAppStateService.class, REMOTE).get(0) instanceof AppLifecycleService);

        // A single preferences object answers all three interfaces.
        Object prefs = ServiceLocator.get(SharedPreferencesService.class);
        assertSame(prefs, ServiceLocator.get(StorageFactory.class));
        assertSame(prefs, ServiceLocator.get(PrefsProvider.class));

        // not singleton: a new object on each lookup
        ComponentRegistry.register(SharedPreferencesFactory.class, "SharedPreferencesProvider", "main", Void.class,
                SharedPreferencesProvider.class, 0, false, false);
        assertNotSame(ServiceLocator.get(SharedPreferencesFactory.class),
                ServiceLocator.get(SharedPreferencesFactory.class));
    }

    @Test
    public void dispatchersFanEventsOutToTheirProcess() {
        new AppLifecycleService().dispatchAppForeground();
        // With no listeners yet registered for the remote process, dispatch adds nothing.
        assertTrue(EVENTS.isEmpty());

        // Both listeners share priority 0, and A is expected to be called before B.
        ComponentRegistry.register(AppLifecycleListener.class, "A", REMOTE, Void.class, ListenerA.class, 0, true, false);
        ComponentRegistry.register(AppLifecycleListener.class, "B", REMOTE, Void.class, ListenerB.class, 0, true, false);
        AppLifecycleService service = new AppLifecycleService();
        Bundle bundle = new Bundle();
        bundle.putInt("n", 7);
        service.dispatchAppForeground();
        service.dispatchAppBackground();
        service.dispatchAgreePrivacy();
        // The component action reaches A with a null source, the action name and the bundle's n of
        // 7.
        service.dispatchComponentAction("x", bundle);
        assertEquals(List.of("A fg", "B fg", "B bg", "B privacy", "A null x 7"), EVENTS);

        EVENTS.clear();
        // A listener registered under "main" is reached by the main-process dispatchers; the
        // remote-process listeners do not show up in EVENTS.
        ComponentRegistry.register(AppLifecycleListener.class, "MainA", "main", Void.class, ListenerA.class, 0, true, false);
        ServiceLocator.get(ComponentDispatcherService.class).dispatchAppForeground();
        ServiceLocator.get(ComponentActionDispatcher.class).dispatchComponentAction("y", bundle);
        assertEquals(List.of("A fg", "A null y 7"), EVENTS);
    }

    @Test
    public void apiServiceSharesTokenAndBuildsUrls() {
        ApiService api = ServiceLocator.get(ApiService.class);
        api.setApiToken("t 1");
        // The token is appended as a query parameter with its space encoded, so "t 1" becomes
        // "t%201".
        assertEquals("http://localhost:8080/driver/info?token=t%201", api.resolveApiUrl("/driver/info"));
        // A separately built ApiServiceImpl sees the same token, so the token is shared rather
        // than held per instance.
        assertEquals("t 1", new ApiServiceImpl().getRequestConfig("/x").token);
        assertEquals(ApiRequestManager.getInstance().getUserAgent(), api.getUserAgent());
        assertTrue(api.getUserAgent().startsWith("Valdevia Map"));
    }

    @Test
    public void baseAppComponentLogsAndPostsMessages() {
        ShadowLog.clear();
        Component component = new Component();
        // The logger is created on the first log call and reused afterwards. Both lines go under
        // the "AppService" tag, the second at WARN level.
        component.logInfo("a");
        AppService first = component.logger;
        component.logWarning("b");
        assertSame(first, component.logger);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppService");
        assertEquals("a", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertSame(app, component.getAppContext());

        // Expected to show exactly one toast with the given text.
        component.showMessage("ok", 2000);
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void preferencesAndStores() {
        PrefsProvider provider = ServiceLocator.get(PrefsProvider.class);
        // The editor for this key writes the same SharedPreferences file that the provider and the
        // application context open by name.
        PreferencesEditor editor = provider.get(StorageKey.save_mult_cp.toString());
        editor.putString("productId", "p1");
        editor.putInt("k", 3);
        assertEquals("p1", new SharedPreferencesProvider().getSharedPreferences("save_mult_cp").getString("productId", ""));
        assertEquals("p1", app.getSharedPreferences("save_mult_cp", Context.MODE_PRIVATE).getString("productId", ""));
        assertEquals(3, editor.getInt("k", 0));
        editor.clear();
        assertEquals("", editor.getString("productId", ""));

        PreferenceStore state = ServiceLocator.get(PreferenceStore.class);
        // The token starts empty here, since nothing in this class sets it first.
        assertEquals("", state.getString("token", ""));
        state.putString("token", "a");
        assertEquals("a", state.getString("token", ""));

        BooleanCache cache = new BooleanCache();
        cache.keyA = "a";
        cache.cache.put("x", true);
        // clear empties the cache map but keeps keyA.
        cache.clear();
        assertTrue(cache.cache.isEmpty());
        assertEquals("a", cache.keyA);
    }
}
