/*
 * Creates a new AppContext over the global application on each call, or returns null while that
 * application is not yet set.
 */
package unnamed;

import android.app.Application;

import com.valdevia.global.AMapAppGlobal;

public class AppContextProviderImpl implements AppContextProvider {
    @Override
    public AppContext getAppContext() {
        Application application = AMapAppGlobal.getApplication();
        return application == null ? null : new AppContext(application);
    }
}
