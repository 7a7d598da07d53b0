/* Stand-in for the content-risk SDK's OnCcrcCallback (com.alibaba.security.ccrc): the activation
 * result and each detection result. */
package com.alibaba.security.ccrc.interfaces;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcDetectResult;

public interface OnCcrcCallback {
    void onInit(InitState initState, InitResult initResult);

    void onDetectResult(CcrcDetectResult result);
}
