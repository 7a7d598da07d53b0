/*
 * Builds the parts of a signed request: a millisecond timestamp, a SHA-256 signature over the
 * signed string, the timestamp and a key from KeyUtil, and a JSON text describing the app and
 * device. The same ts must be passed to sign as is sent with the request, because the digest
 * covers it. Failures return "" or "{}" rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/** Timestamp, signature (scode) and device info (XINFO) of the WebSocket handshake. */
public final class SignUtil {
    private SignUtil() {
    }

    public static String getTimestamp() {
        // Wall-clock time, so it follows any change to the device clock.
        return String.valueOf(System.currentTimeMillis());
    }

    /** Hex SHA-256 of "signString&ts=ts" followed by the app's key. */
    public static String sign(Context context, String ts, String signString) {
        try {
            // The key follows the ts value with no separator. For signString "a=1", ts "5" and key
            // K, the hashed UTF-8 text is "a=1&ts=5K".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (signString + "&ts=" + ts + KeyUtil.getKey(context)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each signed byte to 0..255, and %02x pads it to two
                // lowercase digits, so a successful result has 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // This also catches an unavailable algorithm or an exception from KeyUtil, so the
            // caller gets an empty signature instead.
            return "";
        }
    }

    /** The app and device as JSON text. */
    public static String getUploadInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("package", context.getPackageName());
            // An unknown package throws into the catch, so the whole result becomes "{}" rather
            // than a partial object; a null versionName leaves the key out, because JSONObject.put
            // with null removes the name.
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("os", Build.VERSION.RELEASE);
            return info.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
