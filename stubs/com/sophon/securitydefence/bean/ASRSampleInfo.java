/* Stand-in for the security SDK's ASRSampleInfo (com.sophon.securitydefence): whether ASR samples
 * are taken. */
package com.sophon.securitydefence.bean;

public class ASRSampleInfo {
    public boolean enable;
}
