/*
 * Supplies SharedPreferences by name through the registered SharedPreferencesService, fetching
 * that service on every call.
 */
package unnamed;

import android.content.SharedPreferences;

public class SharedPreferencesProvider implements SharedPreferencesFactory {
  @Override
  public SharedPreferences getSharedPreferences(String name) {
    SharedPreferencesService manager = ServiceLocator.getService(SharedPreferencesService.class);
    return manager.get(name);
  }
}
