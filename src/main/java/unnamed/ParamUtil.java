package unnamed;

import java.util.Map;
import java.util.TreeMap;

/** Query params as the signature sees them. */
public final class ParamUtil {
    private ParamUtil() {
    }

    /** The params sorted by key as "k=v&k2=v2", not encoded; a null value counts as "". */
    public static String buildSignString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }
}
