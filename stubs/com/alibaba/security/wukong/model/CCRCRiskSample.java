/* Stand-in for the content-risk SDK's CCRCRiskSample (com.alibaba.security.wukong): one PCM sample
 * of a recording with its time span and an id. */
package com.alibaba.security.wukong.model;

import java.util.UUID;

public class CCRCRiskSample {
    public final String dataId = UUID.randomUUID().toString();
    public final byte[] pcm;
    public final long startTs;
    public final long endTs;

    public CCRCRiskSample(byte[] pcm, long startTs, long endTs) {
        this.pcm = pcm;
        this.startTs = startTs;
        this.endTs = endTs;
    }

    @Override
    public String toString() {
        return "CCRCRiskSample{dataId=" + dataId + ", bytes=" + pcm.length + ", " + startTs + "-" + endTs + "}";
    }
}
