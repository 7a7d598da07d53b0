package unnamed;

import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;

/**
 * Opens a page on a page stack: on top of the stack, or of the stack a page belongs to. Dialog
 * pages open over the page below, which stays in front. A script page's url is pending until the
 * page shows.
 */
public class PageNavigator {
    public static final int FORWARD = 1;
    public static final int TRANSIENT = 16;

    public static void open(PageManager manager, Class<?> pageClass, PageParams params) {
        if (manager != null) {
            open(manager.getNavigator(), pageClass, params);
        }
    }

    public static void open(PageContext from, Class<?> pageClass, PageParams params) {
        if (from instanceof Item) {
            open(((Item) from).host, pageClass, params);
        }
    }

    private static void open(HostCallback host, Class<?> pageClass, PageParams params) {
        if (host == null || pageClass == null || !Item.class.isAssignableFrom(pageClass)) {
            return;
        }
        int flags = Ajx3DialogPage.class.isAssignableFrom(pageClass) ? FORWARD | TRANSIENT : FORWARD;
        if (Ajx3Page.class.isAssignableFrom(pageClass) && params != null && params.getString("url") != null) {
            PendingUrlHolder.getInstance().add(params.getString("url"));
        }
        host.create(pageClass.asSubclass(Item.class), flags, params, null, null);
    }
}
