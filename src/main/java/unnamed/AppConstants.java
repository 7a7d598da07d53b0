package unnamed;

/**
 * The app's fixed names: its main script page, its page-engine service and its own URI scheme.
 */
public class AppConstants {
    public static final String PAGE_URL = "path://main/src/pages/Main.page.js";
    public static final String SERVICE_ID = "main_service";
    public static final String APP_SCHEME = "valdevia";
}
