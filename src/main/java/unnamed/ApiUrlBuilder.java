package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valdevia.multicloud.api.bean.ApiRequestConfig;

public final class ApiUrlBuilder {
    private ApiUrlBuilder() {
    }

    /** Base URL plus path, with the token as a query parameter when one is set. */
    public static String build(ApiRequestConfig config) {
        Uri.Builder builder = Uri.parse(config.baseUrl + config.path).buildUpon();
        if (!TextUtils.isEmpty(config.token)) {
            builder.appendQueryParameter("token", config.token);
        }
        return builder.build().toString();
    }

    /** The JSON text as an object of cls, by gson; null for empty or malformed text. */
    @Nullable
    public static <T> T parse(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
