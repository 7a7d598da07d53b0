package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The arguments a page is opened with; they reach the page as its options. A value may be null.
 */
public class PageParams extends ScreenBundle {
    public final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
