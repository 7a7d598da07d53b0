package unnamed;

/**
 * Launch flags of this process: cold until a new intent reaches the running map screen, and
 * whether the process began on a fresh install.
 */
public class AppFlags {
    public static boolean newUser;
    public static boolean coldLaunch = true;
    public static boolean hotLaunch;

    public static boolean isNewUser() {
        return newUser;
    }

    public static boolean isColdLaunch() {
        return coldLaunch;
    }

    public static void setColdLaunch(boolean cold) {
        coldLaunch = cold;
    }

    public static void setHotLaunch(boolean hot) {
        hotLaunch = hot;
    }
}
