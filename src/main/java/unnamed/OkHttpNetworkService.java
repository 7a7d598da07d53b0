package unnamed;

import androidx.annotation.NonNull;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The network executor over okhttp: one shared client, JSON requests from web pages answered
 * as Item2(HTTP code, body text) and cancelled by id, and NetworkRequests sent with retries.
 */
@RouterService(interfaces = {HttpService.class, INetworkService.class}, singleton = true)
public class OkHttpNetworkService implements HttpService, INetworkService {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @Override
    public OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /**
     * Sends {"url","method","timeout" ms,"body":{…}}: a get puts the body into the query, any
     * other method posts it as JSON. A failure or cancel answers code -1 and an empty text.
     */
    @NonNull
    @Override
    public String requestJson(@NonNull String json, @NonNull Function1<? super Item2, Unit> callback) {
        String id = UUID.randomUUID().toString();
        Request request;
        int timeout;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject body = object.optJSONObject("body");
            timeout = object.optInt("timeout", 10000);
            HttpUrl.Builder url = HttpUrl.get(object.getString("url")).newBuilder();
            Request.Builder builder = new Request.Builder();
            if ("get".equalsIgnoreCase(object.optString("method", "post"))) {
                for (Iterator<String> keys = body == null ? null : body.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    url.addQueryParameter(key, body.optString(key));
                }
                builder.get();
            } else {
                String text = body == null ? "{}" : body.toString();
                builder.post(RequestBody.create(text, MediaType.get("application/json; charset=utf-8")));
            }
            request = builder.url(url.build()).build();
        } catch (Exception e) {
            ErrorLogger.log(e);
            callback.invoke(new Item2(-1, "", null, null, false));
            return id;
        }
        Call call = CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(request);
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                calls.remove(id);
                callback.invoke(new Item2(-1, "", null, null, false));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                calls.remove(id);
                String text = response.body() == null ? "" : response.body().string();
                callback.invoke(new Item2(response.code(), text, null, null, response.isSuccessful()));
            }
        });
        return id;
    }

    @Override
    public void cancelRequest(@NonNull String id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Sends the request, trying again up to its retry count after an I/O failure. The caller
     * closes the result's stream.
     */
    public HttpResult execute(NetworkRequest request) throws IOException {
        OkHttpClient client = CLIENT.newBuilder().callTimeout(request.timeoutMs, TimeUnit.MILLISECONDS).build();
        IOException failure = null;
        for (int attempt = 0; attempt <= request.retryCount; attempt++) {
            try {
                Response response = client.newCall(request.toOkHttpRequest()).execute();
                return new HttpResult(response.body().byteStream(), response.code(), response.headers().toMultimap());
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
