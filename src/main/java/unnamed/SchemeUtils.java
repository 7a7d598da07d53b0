package unnamed;

/**
 * Tells the app's own URI scheme apart from others.
 */
public class SchemeUtils {
    public static boolean isAppScheme(String scheme) {
        return AppConstants.APP_SCHEME.equalsIgnoreCase(scheme);
    }
}
