package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recording sequence an audio segment belongs to, read from its JSON (keys as the field
 * names): the order, the cover fields the reports carry and the segments recorded so far.
 */
public class AudioRecordSequenceInfo {
    public String orderId;
    public String title;
    public int width;
    public int height;
    public String imageUrl;
    public String url;
    public String description;
    public int code;
    public int segmentCount;

    /** Null for empty or unreadable JSON. */
    public static AudioRecordSequenceInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            AudioRecordSequenceInfo info = new AudioRecordSequenceInfo();
            info.orderId = object.optString("orderId", null);
            info.title = object.optString("title");
            info.width = object.optInt("width");
            info.height = object.optInt("height");
            info.imageUrl = object.optString("imageUrl");
            info.url = object.optString("url");
            info.description = object.optString("description");
            info.code = object.optInt("code");
            info.segmentCount = object.optInt("segmentCount");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
