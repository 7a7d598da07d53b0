/*
 * Builds a recording's ASR result as a JSON body and passes it, with the callback, to
 * RequestSender.send at a URL held in a static field. initialize must run first; until then the
 * field still holds its initial value.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a recording's ASR result, or the fallback when CRO could not run, to the setting
 * "cro_report_url" (read by initialize()).
 */
public final class CroReporter {
    /**
     * volatile, so a URL set by initialize on one thread is seen by senders on other threads.
     */
    private static volatile String url = "";

    private CroReporter() {
    }

    public static void initialize() {
        url = RequestSender.setting("cro_report_url");
    }

    public static void sendAsrResult(String asrResult, String criPToken, String callId, String userId, int subBizType,
            int bizType, boolean success, String audioAbsPath, int millsPerSample, int errorType, int validStage,
            String orderId, int sampleRate, AsrResultCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // Every argument except the callback becomes one key with the parameter's own name.
            body.put("asrResult", asrResult).put("criPToken", criPToken).put("callId", callId).put("userId", userId)
                    .put("subBizType", subBizType).put("bizType", bizType).put("success", success)
                    .put("audioAbsPath", audioAbsPath).put("millsPerSample", millsPerSample)
                    .put("errorType", errorType).put("validStage", validStage).put("orderId", orderId)
                    .put("sampleRate", sampleRate);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers need not handle
            // it.
            throw new IllegalStateException(e);
        }
        RequestSender.send(url, body, callback);
    }
}
