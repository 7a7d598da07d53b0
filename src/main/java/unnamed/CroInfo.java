/*
 * Parses one recording's CRO info from a JSON object into public fields, and gives a short string
 * of its identifying fields for logs. parse fills a new instance field by field and returns null,
 * rather than throwing, when the input is empty or is not a JSON object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recording's CRO info, read from its JSON (keys as the field names).
 */
public class CroInfo {
    public String criPToken;
    public String callId;
    public String userId;
    public int subBizType;
    public int bizType;
    public String audioAbsPath;
    public int millsPerSample;
    public int validStage;
    public String orderId;
    public int sampleRate;

    /** Null for empty or unreadable JSON. */
    public static CroInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CroInfo info = new CroInfo();
            // optString and optInt do not throw for a missing or mistyped key: strings fall back
            // to "" and numbers to 0. For example, {"orderId":"a"} gives callId "" and sampleRate
            // 0.
            info.criPToken = object.optString("criPToken");
            info.callId = object.optString("callId");
            info.userId = object.optString("userId");
            info.subBizType = object.optInt("subBizType");
            info.bizType = object.optInt("bizType");
            info.audioAbsPath = object.optString("audioAbsPath");
            info.millsPerSample = object.optInt("millsPerSample");
            info.validStage = object.optInt("validStage");
            info.orderId = object.optString("orderId");
            info.sampleRate = object.optInt("sampleRate");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // criPToken, userId, millsPerSample and validStage are left out of the string.
        return "CroInfo{orderId=" + orderId + ", callId=" + callId + ", bizType=" + bizType + ", subBizType="
                + subBizType + ", audioAbsPath=" + audioAbsPath + ", sampleRate=" + sampleRate + "}";
    }
}
