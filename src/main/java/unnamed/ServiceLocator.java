package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one service table: interfaces mapped to implementations, per process. A singleton
 * implementation is one object for every interface it is registered under.
 */
public final class ServiceLocator {
    public static final String MAIN_PROCESS = "main";

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Entry>> ENTRIES = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();

    private static final class Entry {
        final String name;
        final String process;
        final Class<?> impl;
        final int priority;
        final boolean singleton;
        final Object instance;

        Entry(String name, String process, Class<?> impl, int priority, boolean singleton, Object instance) {
            this.name = name;
            this.process = process;
            this.impl = impl;
            this.priority = priority;
            this.singleton = singleton;
            this.instance = instance;
        }
    }

    private ServiceLocator() {
    }

    /** Registers impl under iface; a second registration of the same (iface, name) is ignored. */
    public static void register(Class<?> iface, String name, String process, Class<?> processServiceClass,
            Class<?> impl, int priority, boolean singleton, boolean flag) {
        if (!iface.isAssignableFrom(impl)) {
            throw new IllegalArgumentException(impl.getName() + " is not a " + iface.getName());
        }
        synchronized (LOCK) {
            List<Entry> list = entries(iface);
            for (Entry entry : list) {
                if (entry.name != null && entry.name.equals(name)) {
                    return;
                }
            }
            add(list, new Entry(name, process, impl, priority, singleton, null));
        }
    }

    /**
     * Registers a {@code @RouterService} class under each of its interfaces, named by its simple
     * name without a trailing "Impl".
     */
    public static void registerAnnotated(Class<?> impl) {
        RouterService service = impl.getAnnotation(RouterService.class);
        String name = impl.getSimpleName().replaceFirst("Impl$", "");
        for (Class<?> iface : service.interfaces()) {
            register(iface, name, service.process(), service.processServieClass(), impl, service.priority(),
                    service.singleton(), false);
        }
    }

    /** Registers a ready object under iface, in front of the entries already there. */
    public static <T> void registerInstance(Class<T> iface, T instance) {
        synchronized (LOCK) {
            List<Entry> list = entries(iface);
            list.removeIf(entry -> entry.instance != null);
            add(list, new Entry(instance.getClass().getSimpleName(), null, instance.getClass(), Integer.MAX_VALUE,
                    true, instance));
        }
    }

    public static <T> T get(Class<T> iface) {
        synchronized (LOCK) {
            List<Entry> list = ENTRIES.get(iface);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Entry chosen = list.get(0);
            for (Entry entry : list) {
                if (inProcess(entry, MAIN_PROCESS)) {
                    chosen = entry;
                    break;
                }
            }
            return iface.cast(instance(chosen));
        }
    }

    public static <T> T getService(Class<T> iface) {
        return get(iface);
    }

    /** Every implementation registered for the process, highest priority first. */
    public static <T> List<T> getServices(Class<T> iface, String process) {
        List<T> result = new ArrayList<>();
        synchronized (LOCK) {
            List<Entry> list = ENTRIES.get(iface);
            if (list != null) {
                for (Entry entry : new ArrayList<>(list)) {
                    if (inProcess(entry, process)) {
                        result.add(iface.cast(instance(entry)));
                    }
                }
            }
        }
        return result;
    }

    private static boolean inProcess(Entry entry, String process) {
        return entry.process == null || entry.process.isEmpty() || entry.process.equals(process);
    }

    private static List<Entry> entries(Class<?> iface) {
        List<Entry> list = ENTRIES.get(iface);
        if (list == null) {
            list = new ArrayList<>();
            ENTRIES.put(iface, list);
        }
        return list;
    }

    private static void add(List<Entry> list, Entry entry) {
        int index = 0;
        while (index < list.size() && list.get(index).priority >= entry.priority) {
            index++;
        }
        list.add(index, entry);
    }

    private static Object instance(Entry entry) {
        if (entry.instance != null) {
            return entry.instance;
        }
        if (entry.singleton) {
            Object existing = SINGLETONS.get(entry.impl);
            if (existing == null) {
                existing = create(entry.impl);
                SINGLETONS.put(entry.impl, existing);
            }
            return existing;
        }
        return create(entry.impl);
    }

    private static Object create(Class<?> impl) {
        try {
            Constructor<?> constructor = impl.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + impl.getName(), e);
        }
    }
}
