/* Stand-in for the security SDK's SecurityDefenceDelegate (com.sophon.securitydefence): the
 * server's config answer, the app's hook and the lifecycle callbacks the service reports to. */
package com.sophon.securitydefence.service;

import unnamed.DefenceCallback;
import unnamed.ErrorInfo;
import unnamed.SecurityCallback;

public class SecurityDefenceDelegate {
    public final ErrorInfo serverConfig;
    public final DefenceCallback defenceCallback;
    public final SecurityCallback callback;

    public SecurityDefenceDelegate(ErrorInfo serverConfig, DefenceCallback defenceCallback, SecurityCallback callback) {
        this.serverConfig = serverConfig;
        this.defenceCallback = defenceCallback;
        this.callback = callback;
    }
}
