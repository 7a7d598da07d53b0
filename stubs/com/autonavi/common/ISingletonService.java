/* Stand-in for the page engine's ISingletonService marker (com.autonavi.common): an empty marker
 * for services that exist once. */
package com.autonavi.common;

public interface ISingletonService {
}
