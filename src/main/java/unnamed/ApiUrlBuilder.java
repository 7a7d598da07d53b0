package unnamed;

import android.net.Uri;
import android.text.TextUtils;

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
}
