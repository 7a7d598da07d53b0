package unnamed;

import com.alibaba.security.wukong.model.CCRCRiskSample;

/**
 * Takes the recorder's PCM of an order and hands it to CroManager as a risk sample.
 */
public class PcmConsumer {
    public void onPcm(String orderId, byte[] pcm, long startTs, long endTs) {
        CroManager.getInstance().detect(orderId, new CCRCRiskSample(pcm, startTs, endTs));
    }
}
