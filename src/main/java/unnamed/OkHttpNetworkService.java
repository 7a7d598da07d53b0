package unnamed;

import androidx.annotation.NonNull;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network executor over okhttp: one shared client, JSON requests from web pages answered
 * as NetworkResult(HTTP code, body text) and cancelled by id.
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
     * other method posts it as JSON; an "aosSign" block may ask for a signed request instead. A
     * failure or cancel answers code -1 and an empty text.
     */
    @NonNull
    @Override
    public String requestJson(@NonNull String json, @NonNull Function1<? super NetworkResult, Unit> callback) {
        String id = UUID.randomUUID().toString();
        Request request;
        int timeout;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject body = object.optJSONObject("body");
            timeout = object.optInt("timeout", 10000);
            JSONObject aosSign = object.optJSONObject("aosSign");
            if (aosSign != null && aosSign.optBoolean("aos_params")) {
                request = signedRequest(object, body, aosSign).toOkHttpRequest();
            } else {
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
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            callback.invoke(new NetworkResult(-1, "", null, null, false));
            return id;
        }
        Call call = CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(request);
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                calls.remove(id);
                callback.invoke(new NetworkResult(-1, "", null, null, false));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                calls.remove(id);
                String text = response.body() == null ? "" : response.body().string();
                callback.invoke(new NetworkResult(response.code(), text, null, null, response.isSuccessful()));
            }
        });
        return id;
    }

    /**
     * A request whose "aosSign" block asks for the common params, built by RequestBuilder from the
     * app's settings: device params and signed headers, the body encrypted when "ent" is set; "sign"
     * names the keys to sign, and with "bodytransfer" the body goes out as it is. The "headers"
     * object's entries are added first, so they are signed too.
     */
    private static NetworkRequest signedRequest(JSONObject object, JSONObject body, JSONObject aosSign)
            throws JSONException {
        RequestBuilder builder = new RequestBuilder(new AppConfigStore(AMapAppGlobal.getApplication()),
                Collections.emptyMap(), aosSign.optBoolean("ent"));
        builder.requestParams.setUrl(object.getString("url"));
        JSONObject headers = object.optJSONObject("headers");
        for (Iterator<String> keys = headers == null ? null : headers.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            builder.addHeader(key, headers.optString(key));
        }
        String text = body == null ? "{}" : body.toString();
        if ("get".equalsIgnoreCase(object.optString("method", "post"))) {
            builder.setRequestType(0);
            builder.parseParams(true, text);
        } else {
            builder.setRequestType(1);
            builder.setBodyJson(text);
            if (object.optBoolean("bodytransfer")) {
                builder.setRawBody(text);
            }
        }
        JSONArray keys = aosSign.optJSONArray("sign");
        List<String> signKeys = new ArrayList<>();
        for (int i = 0; keys != null && i < keys.length(); i++) {
            signKeys.add(keys.getString(i));
        }
        builder.addSignKeys(signKeys);
        return builder.createRequest(null);
    }

    @Override
    public void cancelRequest(@NonNull String id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }
}
