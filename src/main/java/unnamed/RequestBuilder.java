/*
 * Collects request settings through setters and turns them into a NetworkRequest: a GET or HEAD
 * request, a form request, a raw-body request, or a plain or encrypted JSON body request. All
 * state lives in this builder and its RequestParams, which gathers URL params, body params and
 * headers as the build steps run. On the signed paths, addDeviceParams fills the URL params with
 * device, channel and location values, and the extraParams JSON is merged in. Then
 * addCommonHeaders adds identity and token headers and finally a _yy_sign signature, and the URL
 * params are nested into the body under "commonParams". Each build method ends by copying headers,
 * timeout and retry count onto the request it stores in the request field.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    /**
     * Holds the most recent request made by buildRequest, buildRawRequest or createRequest; each
     * of them replaces it.
     */
    public NetworkRequest request;
    public JSONObject jsonHeaders;
    public JSONObject extraJson;
    /**
     * Shared collector of URL params, body params and headers; every build step reads and writes
     * it, so a second build call writes the same keys into it again.
     */
    public RequestParams requestParams;
    /**
     * Set by setJsonRequest and passed on to requestParams; createRequest checks isJsonRequest
     * instead, which reads useEncryption.
     */
    public boolean jsonRequest;
    /**
     * Set only by parseParams when it gets a non-empty string; when true, buildSignedBody copies
     * the body params into the JSON body.
     */
    public boolean useParamMode;
    public boolean useCache;
    /**
     * Default timeout in milliseconds; see setTimeout for how small values are scaled.
     */
    public int timeoutMs = 10000;
    public int retryCount = 0;
    public String bodyJson;
    public String extraParams;
    public String rawBody;
    /**
     * Read only by buildRawRequest, which hands it to RawBodyRequest.
     */
    public boolean keepAlive = true;
    /**
     * When false, addCommonHeaders leaves out the _yy_tk token header.
     */
    public boolean includeToken = true;
    /**
     * Keys passed to requestParams.sign; addSignKeys appends, so duplicates are kept.
     */
    public List<String> signKeys = new ArrayList<>();

    public AppConfigStore appStore;
    /**
     * Chooses the signed, device-param paths in buildRequest and createRequest, and is also what
     * isJsonRequest returns.
     */
    public boolean useEncryption;
    /**
     * Copied into the URL params at the start of every addDeviceParams call, so the fixed device
     * keys written after it win on a name clash.
     */
    public final Map<String, String> commonParams;

    public RequestBuilder(@NonNull AppConfigStore store, Map<String, String> commonParams, boolean encrypted) {
        appStore = store;
        useEncryption = encrypted;
        // The RequestParams gets the same store and encryption flag as the builder.
        requestParams = new RequestParams(store, encrypted);
        this.commonParams = commonParams;
    }

    public static String getBizVersionCode() {
        // Reads bizVersionCode from the shared-preferences store, with an empty string when
        // absent; addDeviceParams sends it only if it is non-empty.
        return ServiceLocator.getService(StorageFactory.class).get(StorageKey.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    public void setExtraParams(String params) {
        extraParams = params;
    }

    public void setBodyJson(String json) {
        bodyJson = json;
    }

    public void addHeader(String key, String value) {
        requestParams.addHeader(key, value);
    }

    public void setJsonHeaders(JSONObject headers) {
        jsonHeaders = headers;
    }

    public void setRawBody(String raw) {
        rawBody = raw;
    }

    public void setTimeout(int timeout) {
        // Values above 100 are taken as milliseconds and the rest as seconds: 30 becomes 30000 ms,
        // 5000 stays 5000 ms, and 100 becomes 100000 ms.
        if (timeout > 100)
            timeoutMs = timeout;
        else
            timeoutMs = timeout * 1000;
    }

    /**
     * Device params and extras go into the URL params and are signed into headers, then copied
     * into the body under "commonParams". Without encryption the body is sent as it is.
     */
    public NetworkRequest buildRequest(String traceId) {
        // Local copies keep the fields as the caller set them; the body copy is later replaced by
        // the rebuilt JSON.
        String originalBody = bodyJson;
        String extraQuery = extraParams;

        if (useEncryption) {
            Map<String, String> headerMap = requestParams.getHeaders();
            if (headerMap == null || TextUtils.isEmpty(headerMap.get("content-type"))) {
                addHeader("Content-Type", "application/json");
            }
            // Device params must be in the URL param map before that map is read below and before
            // the signature is computed from it.
            addDeviceParams();
            requestParams.buildUrl();

            Map<String, String> paramMap = requestParams.getUrlParams();

            // Extra params must be a JSON object; if it fails to parse, none of its keys are
            // merged and the error is only logged.
            if (!TextUtils.isEmpty(extraQuery)) {
                try {
                    JSONObject queryJson = new JSONObject(extraQuery);
                    Iterator<String> keys = queryJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        paramMap.put(key, queryJson.optString(key));
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }

            // Called after the extras merge, so the param map it passes to signing already holds
            // them.
            addCommonHeaders(requestParams.getUrlParams(), bodyJson, traceId);

            JSONObject commonJson = new JSONObject();
            try {
                // paramMap is the same map as requestParams.getUrlParams(), so this copy holds the
                // device params, the extras and anything addCommonHeaders put there.
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    commonJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }

            JSONObject bodyJsonObj = new JSONObject();
            try {
                // An empty or unparsable body yields an empty object, so a body of "abc" is sent
                // as just {"commonParams":{...}}.
                if (!TextUtils.isEmpty(originalBody)) {
                    bodyJsonObj = new JSONObject(originalBody);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }

            try {
                bodyJsonObj.put("commonParams", commonJson);
                originalBody = bodyJsonObj.toString();
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }

            // The body is set as the UTF-8 bytes of the JSON text; no encrypt call is made on this
            // path, unlike in buildSignedBody.
            request = new EncryptedBodyRequest();
            if (!TextUtils.isEmpty(originalBody)) {
                try {
                    ((BodyRequest) request).setBody(originalBody.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.log(e);
                }
            }

            // "output" is added after _yy_sign was computed and after commonJson was copied, so
            // neither the signature input nor the body's commonParams contains it.
            requestParams.getUrlParams().put("output", "bin");
            request.setUrl(requestParams.buildUrl());
        } else {
            // Without encryption no device params, extras or signing headers are added; the body
            // and URL go out as set.
            request = new BodyRequest();
            if (!TextUtils.isEmpty(originalBody)) {
                try {
                    ((BodyRequest) request).setBody(originalBody.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.log(e);
                }
            }
            request.setUrl(requestParams.buildUrl());
        }

        // Runs for both branches; on the encrypted path the headers include those added by
        // addCommonHeaders.
        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }

        request.setTimeout(timeoutMs);
        request.setRetryCount(retryCount);

        return request;
    }

    public String signParams(List<String> keys, JSONObject commonJson, Map<String, String> headers, String body, String query) {
        // Delegates to requestParams with the builder's store; addCommonHeaders sends the result
        // as the _yy_sign header.
        return requestParams.sign(appStore, keys, commonJson, headers, body, query);
    }

    // Encodes longitude and latitude in micro-degrees as two 16-digit hex values.
    public final String buildLocationCode(Map<String, String> paramMap) {
        // Uses the cached last location; no new fix is requested here.
        Location location = ServiceLocator.getService(LocationService.class).getLocationCache().getLastLocation();

        double longitude = 0.0D;
        double latitude = 0.0D;

        if (location != null) {
            BigDecimal lon = new BigDecimal(location.getLongitude());
            BigDecimal lat = new BigDecimal(location.getLatitude());
            // Rounded to six decimals, then scaled by one million and cast to int, which truncates
            // toward zero: 1.5 degrees becomes 1500000, formatted as 000000000016E360.
            longitude = lon.setScale(6, RoundingMode.HALF_UP).doubleValue();
            latitude = lat.setScale(6, RoundingMode.HALF_UP).doubleValue();
            // illegalPos uses the unrounded values in latitude,longitude order, while the returned
            // code puts longitude first.
            paramMap.put("illegalPos", location.getLatitude() + "," + location.getLongitude());
            paramMap.put("diffrom", "locationSDK");
        } else {
            // With no cached location both coordinates stay 0, so the code is 32 zero digits and
            // diffrom records deviceInfo.
            paramMap.put("diffrom", "deviceInfo");
        }

        // %X on a negative Integer prints its 32-bit two's complement, so -1.0 degree gives
        // FFF0BDC0, padded to 00000000FFF0BDC0.
        return String.format("%016X", Integer.valueOf((int) (longitude * 1000000.0D))) +
                String.format("%016X", Integer.valueOf((int) (latitude * 1000000.0D)));
    }

    public NetworkRequest buildRawRequest(byte[] data, String traceId) {
        // Unlike createRequest, this always adds device params and signs, whatever the encryption
        // flag.
        addDeviceParams();
        // The URL is read before the extras and signing headers are added, and it is passed to
        // RawBodyRequest as it stands.
        String url = requestParams.getUrl();

        Map<String, String> paramMap = requestParams.getUrlParams();

        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject queryJson = new JSONObject(extraParams);
                Iterator<String> keys = queryJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    paramMap.put(key, queryJson.optString(key));
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

        addCommonHeaders(requestParams.getUrlParams(), bodyJson, traceId);

        // Body params, URL params and keepAlive go to the RawBodyRequest; a null data array leaves
        // it without a body.
        request = new RawBodyRequest(url, requestParams.getBodyParams(), paramMap, keepAlive);
        if (data != null) {
            ((BodyRequest) request).setBody(data);
        }

        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }

        request.setTimeout(timeoutMs);
        request.setRetryCount(retryCount);

        return request;
    }

    public JSONObject getJsonHeaders() {
        return jsonHeaders;
    }

    public final String getDeviceId(Context context) {
        // Returns an empty string when the app config disables device ids, so the eq header is
        // then empty.
        return ServiceLocator.getService(AppContextProvider.class).getAppContext().getConfig().isDeviceIdEnabled()
                ? String.valueOf(DeviceInfo.getDeviceId(context))
                : "";
    }

    public void setRequestType(int type) {
        requestParams.setRequestType(type);
    }

    public void setRetryCount(int retry) {
        retryCount = retry;
    }

    /**
     * Produces the body for createRequest's encrypted path, which uses it only when there is
     * neither a raw body nor extra JSON.
     */
    public final String buildSignedBody(String traceId) {
        String originalBody = bodyJson;
        addDeviceParams();
        requestParams.buildUrl();

        Map<String, String> paramMap = requestParams.getUrlParams();
        JSONObject commonJson;
        JSONObject bodyJsonObj;

        try {
            // The extras parse sits in the same try as its loop, so a bad extras string is logged
            // and no key is merged.
            if (!TextUtils.isEmpty(extraParams)) {
                JSONObject queryJson = new JSONObject(extraParams);
                Iterator<String> keys = queryJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    paramMap.put(key, queryJson.optString(key));
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        addCommonHeaders(requestParams.getUrlParams(), bodyJson, traceId);

        commonJson = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                commonJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        bodyJsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(originalBody)) {
                bodyJsonObj = new JSONObject(originalBody);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        // In param mode, body params set by parseParams go into the top level of the body,
        // overwriting same-named keys from bodyJson.
        if (useParamMode) {
            try {
                for (Map.Entry<String, String> entry : requestParams.getBodyParams().entrySet()) {
                    bodyJsonObj.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        try {
            bodyJsonObj.put("commonParams", commonJson);
            // With a raw body set, no encrypted JSON is produced and the method returns the
            // caller's bodyJson unchanged, which may be null.
            if (!hasRawBody()) {
                // Encryption covers the whole JSON text including commonParams; a JSONException on
                // the put above also leaves bodyJson as the result.
                originalBody = ServiceLocator.getService(CryptoService.class).encrypt(bodyJsonObj.toString());
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        return originalBody;
    }

    public void addParam(String key, String value) {
        requestParams.addParam(key, value);
    }

    public NetworkRequest createRequest(String traceId) {
        String originalBody = bodyJson;

        // Types 0 and 2 build bare GET and HEAD requests from the URL alone, with no device
        // params, signing or body.
        if (requestParams.getRequestType() == 0) {
            request = new GetRequest();
            request.setUrl(requestParams.buildUrl());
        } else if (requestParams.getRequestType() == 2) {
            request = new HeadRequest();
            request.setUrl(requestParams.buildUrl());
        } else if (useEncryption) {
            // Called before the branch, so device params and signing headers exist in both
            // encrypted sub-branches, even though only the else branch uses the returned body.
            String signedBody = buildSignedBody(traceId);
            Map<String, String> headers = requestParams.getHeaders();

            if (hasRawBody() || hasExtraJson()) {
                if (headers == null) {
                    addHeader("Content-Type", "application/json");
                } else if (TextUtils.isEmpty(headers.get("content-type")) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                    addHeader("Content-Type", "application/json");
                }

                Map<String, String> paramMap = requestParams.getBodyParams();
                Map<String, String> urlParamMap = requestParams.getUrlParams();

                try {
                    // Each top-level field of the plain bodyJson becomes a URL-encoded form param,
                    // so {"a":"x y"} gives a=x%20y; a parse failure is logged and adds no fields.
                    if (!TextUtils.isEmpty(originalBody)) {
                        JSONObject bodyObj = new JSONObject(originalBody);
                        Iterator<String> keys = bodyObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            paramMap.put(key, Uri.encode(bodyObj.getString(key)));
                        }
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }

                // rawBody takes precedence over extraJson when both are set.
                FormRequest postRequest = new FormRequest(requestParams.buildUrl(), paramMap, urlParamMap, true);
                if (!TextUtils.isEmpty(rawBody)) {
                    postRequest.setRawBody(rawBody);
                } else if (extraJson != null) {
                    postRequest.setJsonBody(extraJson);
                }

                request = postRequest;
            } else {
                if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                    addHeader("Content-Type", "application/json");
                }

                request = new EncryptedBodyRequest();
                if (!TextUtils.isEmpty(signedBody)) {
                    try {
                        ((BodyRequest) request).setBody(signedBody.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        ErrorLogger.log(e);
                    }
                }
                request.setUrl(requestParams.buildUrl());
            }
        } else {
            request = new BodyRequest();
            if (!TextUtils.isEmpty(originalBody)) {
                try {
                    ((BodyRequest) request).setBody(originalBody.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.log(e);
                }
            }
            request.setUrl(requestParams.buildUrl());
        }

        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }

        // Body params are added to every request type, GET and HEAD included.
        request.addParams(requestParams.getBodyParams());

        // URL params are added as params only when isJsonRequest is false, which means only when
        // the builder is not encrypted.
        if (!isJsonRequest()) {
            request.addParams(requestParams.getUrlParams());
        }

        request.setTimeout(timeoutMs);
        request.setRetryCount(retryCount);

        return request;
    }

    public void setKeepAlive(boolean alive) {
        keepAlive = alive;
    }

    public void addSignKeys(List<String> keys) {
        signKeys.addAll(keys);
    }

    public void setUserId(String userId) {
        requestParams.setUserId(userId);
    }

    public void setExtraJson(JSONObject json) {
        extraJson = json;
    }

    public void setJsonRequest(boolean jsonRequest) {
        this.jsonRequest = jsonRequest;
        requestParams.setJsonRequest(jsonRequest);
    }

    /**
     * Copies the current headers into a JSON object, skipping entries with a null key;
     * addCommonHeaders passes it to signing, so only headers added before _yy_sign are in it.
     */
    public JSONObject buildCommonParamsJson() {
        Iterator<Map.Entry<String, String>> iterator = requestParams.getHeaders().entrySet().iterator();
        Map<String, String> jsonMap = new HashMap<>();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() != null) {
                jsonMap.put(entry.getKey(), entry.getValue());
            }
        }

        return new JSONObject(jsonMap);
    }

    /**
     * Returns the encryption flag from the constructor, not the jsonRequest field.
     */
    public boolean isJsonRequest() {
        return useEncryption;
    }

    public final void addCommonHeaders(Map<String, String> paramMap, String body, String traceId) {
        // The app type is compared as a string; only "3001" adds the _yy_domain header.
        if (TextUtils.equals(appStore.getAppType(), "3001")) {
            addHeader("_yy_domain", "400");
        }

        addHeader("_yy_ts", "" + System.currentTimeMillis());
        addHeader("_yy_sdk", appStore.getValue("sdkVersion"));

        String oneApp = ServiceLocator.getService(AccountService.class).getEid();
        boolean removeToken = false;

        // Bodies of two characters or fewer, such as "{}", are not parsed; a body that is not a
        // JSON object is logged and the defaults stay in force.
        if (body != null && body.length() > 2) {
            try {
                JSONObject bodyObj = new JSONObject(body);
                // forceOneApp "1" swaps the account eid for the store's eid; forceRemoveToken "1"
                // drops the token header even when includeToken is true.
                if (TextUtils.equals(bodyObj.optString("forceOneApp", "0"), "1")) {
                    oneApp = appStore.getValue("eid");
                }
                removeToken = TextUtils.equals(bodyObj.optString("forceRemoveToken"), "1");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        addHeader("_yy_eid", oneApp);
        // A trace id is reused only if it is non-empty and contains a hyphen, so "abc" is replaced
        // by a random UUID while a UUID-style id is kept.
        addHeader("_yy_csid", !TextUtils.isEmpty(traceId) && traceId.contains("-") ? traceId : UUID.randomUUID().toString());

        if (!removeToken && includeToken) {
            addHeader("_yy_tk", appStore.get("token", ""));
        }

        addHeader("isfore", appStore.get("isAppInForeground", "0"));

        Application app = ServiceLocator.getService(AppContextProvider.class).getAppContext().getApplication();
        addHeader("network", NetworkUtils.getNetworkName(app));
        addHeader("gps_num", String.valueOf(ServiceLocator.getService(LocationService.class).getLocationType()));
        addHeader("eq", getDeviceId(app));

        String adcode = ServiceLocator.getService(LocationService.class).getAdUnitId();
        if (!TextUtils.isEmpty(adcode)) {
            addHeader("_yy_adcode", adcode);
        }

        String userAdcode = appStore.get("userAdCode", "");
        if (!TextUtils.isEmpty(userAdcode)) {
            addHeader("_yy_u_adcode", userAdcode);
        }

        addHeader("_yy_diu", ServiceLocator.getService(DeviceIdService.class).getEncodedDiu());
        addHeader("encrypt", "1");
        addHeader("encrypt_level", "1");

        // Signing must come last: it reads the headers gathered so far through
        // buildCommonParamsJson, along with paramMap, the body text and the current URL.
        String sign = signParams(signKeys, buildCommonParamsJson(), paramMap, body, requestParams.getUrl());
        addHeader("_yy_sign", sign);
    }

    public void parseParams(boolean paramMode, String paramStr) {
        // An empty string returns before useParamMode is set, so the earlier mode stays in effect.
        if (TextUtils.isEmpty(paramStr)) return;

        useParamMode = paramMode;
        requestParams.setParamMode(paramMode);

        if (paramMode) {
            // Strings with ? or & are split on &, then each piece on =: "a=1&b=x%20y&c" gives a=1,
            // b="x y" and c=""; a piece with two = signs, such as "d=1=2", is dropped.
            if (paramStr.contains("?") || paramStr.contains("&")) {
                String[] pairs = paramStr.split("&");
                for (String pair : pairs) {
                    String[] kv = pair.split("=");
                    if (kv.length == 2) {
                        addParam(kv[0], Uri.decode(kv[1]));
                    }
                    if (kv.length == 1) {
                        addParam(kv[0], "");
                    }
                }
                return;
            }

            try {
                // A single pair is added without URL decoding; "a=" splits to one part because
                // split drops trailing empty strings, so it adds a with "". A string with two =
                // signs falls through to the JSON parse.
                if (paramStr.contains("=")) {
                    String[] kv = paramStr.split("=");
                    if (kv.length == 2) {
                        addParam(kv[0], kv[1]);
                        return;
                    }
                    if (kv.length == 1) {
                        addParam(kv[0], "");
                        return;
                    }
                }
                // Any other string must be a JSON object; a parse failure is silently ignored and
                // adds nothing, and entries with an empty key are skipped.
                JSONObject json = new JSONObject(paramStr);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key)) continue;
                    addParam(key, json.optString(key));
                }
            } catch (JSONException ignored) {
            }
        } else {
            // Outside param mode the whole string is handed to setQuery unchanged.
            setQuery(paramStr);
        }
    }

    public final boolean hasExtraJson() {
        return extraJson != null;
    }

    public void setIncludeToken(boolean include) {
        includeToken = include;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean cache) {
        useCache = cache;
    }

    public final void addDeviceParams() {
        // Both ids are fetched first because diu falls back to adiu when diu is empty, while adiu
        // and diu2 keep the raw values.
        String diu = ServiceLocator.getService(DeviceIdService.class).getDiu();
        String adiu = ServiceLocator.getService(DeviceIdService.class).getAdiu();
        Map<String, String> map = requestParams.getUrlParams();
        map.putAll(commonParams);
        map.put("diu", TextUtils.isEmpty(diu) ? adiu : diu);
        map.put("diu1", appStore.get("diu1", ""));
        map.put("adiu", adiu);
        map.put("diu2", diu);
        map.put("diu3", appStore.get("imsi", ""));
        map.put("dsrc", appStore.get("dsrc", "AppStore"));
        map.put("channel", appStore.getChannel());
        map.put("dbm", appStore.get("dbm", "0"));

        String bizVersionCode = getBizVersionCode();
        if (!TextUtils.isEmpty(bizVersionCode)) {
            map.put("bizVersionCode", bizVersionCode);
        }

        Map<String, String> headerMap = requestParams.getHeaders();
        String dif;
        // A dif header the caller supplied is reused and tagged as coming from ajx; otherwise
        // buildLocationCode computes it and also sets diffrom, plus illegalPos when a location is
        // cached.
        if (headerMap != null && headerMap.containsKey("dif")) {
            dif = headerMap.get("dif");
            map.put("diffrom", "ajx");
        } else {
            dif = buildLocationCode(map);
        }
        map.put("dif", dif);

        Application app = ServiceLocator.getService(AppContextProvider.class).getAppContext().getApplication();
        // The numeric network type is turned into a string.
        map.put("netType", NetworkUtils.getNetworkType(app) + "");
        map.put("operator", NetworkUtils.getOperatorName(app));
    }

    public final boolean hasRawBody() {
        return !TextUtils.isEmpty(rawBody);
    }

    public void setQuery(String query) {
        requestParams.setQuery(query);
    }

    public void setSecureMode(boolean secure) {
        requestParams.setSecureMode(secure);
    }

    public void setCacheEnabled(boolean enabled) {
        requestParams.setCacheEnabled(enabled);
    }
}
