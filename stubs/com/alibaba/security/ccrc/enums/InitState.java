/* Stand-in for the content-risk SDK's InitState (com.alibaba.security.ccrc): how an activation
 * ended. */
package com.alibaba.security.ccrc.enums;

public enum InitState {
    INIT_SUCCESS,
    INITED,
    INIT_FAIL
}
