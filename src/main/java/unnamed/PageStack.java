package unnamed;

import android.content.res.Configuration;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the page stack bound last (the map screen's), bottom first.
 */
public class PageStack {
    public static WeakReference<PageManager> managerRef;

    public static void bind(PageManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    public static PageManager getManager() {
        return managerRef == null ? null : managerRef.get();
    }

    public static List<Item> getPages() {
        PageManager manager = getManager();
        return manager == null ? new ArrayList<>() : manager.getPages();
    }

    /** The page at index, or null when there is none or it is not a page. */
    public static PageContext getPageAt(int index) {
        List<Item> pages = getPages();
        if (index < 0 || index >= pages.size() || !(pages.get(index) instanceof PageContext)) {
            return null;
        }
        return (PageContext) pages.get(index);
    }

    public static PageContext getTopPage() {
        return getPageAt(getPages().size() - 1);
    }

    public static void dispatchConfigChange(Configuration newConfig) {
        for (Item item : getPages()) {
            if (item instanceof AbstractBasePage) {
                ((AbstractBasePage) item).onConfigurationChanged(newConfig);
            }
        }
    }
}
