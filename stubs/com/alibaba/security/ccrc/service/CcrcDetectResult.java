/* Stand-in for the content-risk SDK's CcrcDetectResult (com.alibaba.security.ccrc): the result of
 * one detected sample. */
package com.alibaba.security.ccrc.service;

import com.alibaba.security.wukong.model.CCRCRiskSample;

public class CcrcDetectResult {
    public final CCRCRiskSample sample;

    public CcrcDetectResult(CCRCRiskSample sample) {
        this.sample = sample;
    }

    @Override
    public String toString() {
        return "CcrcDetectResult{" + sample + "}";
    }
}
