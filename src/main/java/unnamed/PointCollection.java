package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of map points, such as one update of the points shown on the map.
 */
public class PointCollection {
    public List<MapPointInfo> points = new ArrayList<>();

    /**
     * Splits a comma-separated list of ids; blanks are dropped and null gives an empty set.
     */
    public static Set<String> splitIds(String ids) {
        Set<String> result = new LinkedHashSet<>();
        if (TextUtils.isEmpty(ids)) {
            return result;
        }
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(id.trim());
            }
        }
        return result;
    }
}
