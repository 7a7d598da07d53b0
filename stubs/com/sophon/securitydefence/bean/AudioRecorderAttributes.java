/* Stand-in for the security SDK's AudioRecorderAttributes (com.sophon.securitydefence): the
 * recorder's sample rate, channel count and bits per sample. */
package com.sophon.securitydefence.bean;

public class AudioRecorderAttributes {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    public AudioRecorderAttributes(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }
}
