/* Stand-in for the security SDK's SecurityDefenceConfig (com.sophon.securitydefence): recorder
 * attributes, delegate, ASR flag and the SDK config file's path. */
package com.sophon.securitydefence.service;

import com.sophon.securitydefence.bean.ASRSampleInfo;
import com.sophon.securitydefence.bean.AudioRecorderAttributes;

public class SecurityDefenceConfig {
    public final AudioRecorderAttributes recorderAttributes;
    public final SecurityDefenceDelegate delegate;
    public final ASRSampleInfo asrSampleInfo;
    public final String configFile;

    public SecurityDefenceConfig(AudioRecorderAttributes recorderAttributes, SecurityDefenceDelegate delegate,
            ASRSampleInfo asrSampleInfo, String configFile) {
        this.recorderAttributes = recorderAttributes;
        this.delegate = delegate;
        this.asrSampleInfo = asrSampleInfo;
        this.configFile = configFile;
    }
}
