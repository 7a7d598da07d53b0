package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP call for the network service: url, headers, params, timeout and retries. Params
 * that the body does not carry are added to the url's query, unless the url already has them.
 */
public abstract class NetworkRequest {
    public String url;
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> params = new LinkedHashMap<>();
    public int timeoutMs = 10000;
    public int retryCount;

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    protected abstract String method();

    /** The body, or null for none; a body built from params sets paramsInBody. */
    protected abstract RequestBody body();

    protected boolean paramsInBody() {
        return false;
    }

    public Request toOkHttpRequest() {
        RequestBody body = body();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (!paramsInBody()) {
            HttpUrl base = urlBuilder.build();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (base.queryParameter(entry.getKey()) == null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method(), body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
