/*
 * Singleton service contract that supplies a list of classes.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.List;

public interface ComponentClassProvider extends ISingletonService {

    List<Class<?>> getServiceClasses();
}
