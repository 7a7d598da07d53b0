/*
 * Tests how RequestBuilder turns parameters, a JSON body and the stored app config into an HTTP
 * request. Each built NetworkRequest is sent through the shared OkHttp client to a MockWebServer,
 * and the test inspects what arrives. setUp writes the token, SDK version, signing secret, AES key
 * and app type into the app_config preferences, builds an AppConfigStore over them and clears the
 * location fix. The builder helper points every request at /r on the server and adds the common
 * parameter c=1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;


import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private AppConfigStore store;

    @Before
    public void setUp() throws IOException {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // These values must be in preferences before AppConfigStore is created.
        app.getSharedPreferences("app_config", 0).edit().putString("token", "t").putString("sdkVersion", "9")
                .putString("sign_secret", "s").putString("aes_key", "k").putString("appType", "3001").commit();
        store = new AppConfigStore(app);
        locate(null);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Sets the latest fix directly on the location service that the builder reads for location
     * parameters; null means no fix.
     */
    private void locate(Location fix) {
        ((AndroidLocationService) ServiceLocator.get(LocationService.class)).latest = fix;
    }

    private RequestBuilder builder(boolean encrypted, String body) {
        // The map supplies common parameters, and the boolean selects the encrypted path.
        RequestBuilder builder = new RequestBuilder(store, Collections.singletonMap("c", "1"), encrypted);
        builder.requestParams.setUrl(server.url("/r").toString());
        builder.setBodyJson(body);
        return builder;
    }

    /**
     * Enqueues an empty 200 answer, executes the call synchronously, closes the response and
     * returns what the server recorded.
     */
    private RecordedRequest send(NetworkRequest request) throws Exception {
        server.enqueue(new MockResponse());
        OkHttpClient client = ((OkHttpNetworkService) ServiceLocator.get(HttpService.class)).getOkHttpClient();
        client.newCall(request.toOkHttpRequest()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void plainRequestTypes() throws Exception {
        RequestBuilder builder = builder(false, "");
        // A timeout of 150 is kept as given, but 100 is stored as 100000.
        builder.setTimeout(150);
        assertEquals(150, builder.timeoutMs);
        builder.setTimeout(100);
        assertEquals(100000, builder.timeoutMs);
        // Parsing an empty string with the first flag true leaves useParamMode false.
        builder.parseParams(true, "");
        assertFalse(builder.useParamMode);
        // The value-less b gets an empty value. Parameters parsed with false are placed ahead of
        // those parsed with true, so q=1 comes first in the URL.
        builder.parseParams(true, "a=x%20y&b");
        builder.parseParams(false, "q=1");

        RecordedRequest get = send(builder.createRequest("t-1"));
        assertEquals("GET", get.getMethod());
        assertEquals("/r?q=1&a=x%20y&b=", get.getPath());
        // The default type sends GET, type 2 HEAD and type 1 POST. With an empty JSON body the
        // POST carries the first-flag parameters as a form body. Once JSON is set it is sent
        // instead, while the URL keeps all parameters.
        builder.setRequestType(2);
        assertEquals("HEAD", send(builder.createRequest("t-1")).getMethod());

        builder.setRequestType(1);
        RecordedRequest form = send(builder.createRequest("t-1"));
        assertEquals("POST", form.getMethod());
        assertEquals("a=x%20y&b=", form.getBody().readUtf8());
        builder.setBodyJson("{\"a\":1}");
        RecordedRequest body = send(builder.createRequest("t-1"));
        assertEquals("{\"a\":1}", body.getBody().readUtf8());
        assertEquals("/r?q=1&a=x%20y&b=", body.getPath());
    }

    @Test
    public void encryptedRequestIsSignedWithDeviceAndLocationParams() throws Exception {
        // A GPS fix with only longitude set, so latitude stays 0.0.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(1.5);
        locate(fix);
        RequestBuilder builder = builder(true, "{\"a\":1}");
        builder.setRequestType(1);
        RecordedRequest sent = send(builder.createRequest("a-b"));

        // The encrypted request carries domain 400, the trace id given to createRequest, the
        // stored token and a GPS count of 1. It also carries the device id twice: plain in eq and
        // encrypted in _yy_diu.
        assertEquals("400", sent.getHeader("_yy_domain"));
        assertEquals("a-b", sent.getHeader("_yy_csid"));
        assertEquals("t", sent.getHeader("_yy_tk"));
        assertEquals("1", sent.getHeader("gps_num"));
        assertEquals(DeviceInfo.getDeviceId(app), sent.getHeader("eq"));
        assertEquals(DeviceInfo.getDeviceId(app), ServiceLocator.get(CryptoService.class).decrypt(sent.getHeader("_yy_diu")));
        assertEquals("application/json", sent.getHeader("Content-Type"));
        // The expected signature is recomputed from the sent headers minus _yy_sign and
        // Content-Type, plus the URL params, the plain body and the URL, so the signature covers
        // the other headers.
        Map<String, String> signed = new HashMap<>(builder.requestParams.getHeaders());
        signed.remove("_yy_sign");
        signed.remove("Content-Type");
        assertEquals(builder.requestParams.sign(store, Collections.emptyList(), new JSONObject(signed),
                builder.requestParams.getUrlParams(), "{\"a\":1}", server.url("/r").toString()), sent.getHeader("_yy_sign"));

        // The body is encrypted; once decrypted it holds the original field plus a commonParams
        // object.
        JSONObject body = new JSONObject(ServiceLocator.get(CryptoService.class).decrypt(sent.getBody().readUtf8()));
        assertEquals(1, body.getInt("a"));
        JSONObject common = body.getJSONObject("commonParams");
        // dif is pinned as a literal made of two 16-character halves. illegalPos lists latitude
        // then longitude, and diffrom marks the location SDK as the source.
        assertEquals("000000000016E360" + "0000000000000000", common.getString("dif"));
        assertEquals("0.0,1.5", common.getString("illegalPos"));
        assertEquals("locationSDK", common.getString("diffrom"));
        assertEquals("1", common.getString("c"));
        // The same dif value is also sent as a URL query parameter.
        assertEquals(common.getString("dif"), Uri.parse(sent.getRequestUrl().toString()).getQueryParameter("dif"));
    }

    @Test
    public void tokenTraceAndDeviceIdSwitches() throws Exception {
        // Setting deviceIdEnabled to false empties the eq header, and the body flag
        // forceRemoveToken 1 drops the token header.
        app.getSharedPreferences("app_config", 0).edit().putString("deviceIdEnabled", "false").commit();
        RequestBuilder builder = builder(true, "{\"forceRemoveToken\":\"1\"}");
        builder.setRequestType(1);
        RecordedRequest sent = send(builder.createRequest("abc"));
        assertEquals(null, sent.getHeader("_yy_tk"));
        assertEquals("", sent.getHeader("eq"));
        // The trace id passed in is not used here; a 36-character id is sent instead.
        assertNotEquals("abc", sent.getHeader("_yy_csid"));
        assertEquals(36, sent.getHeader("_yy_csid").length());
        // Without a location fix or device id, diffrom is deviceInfo and dif is 32 zeros.
        assertEquals("deviceInfo", builder.requestParams.getUrlParams().get("diffrom"));
        assertEquals("0".repeat(32), builder.requestParams.getUrlParams().get("dif"));
    }

    @Test
    public void buildRequestWrapsThePlainBodyAndAsksForBin() throws Exception {
        // Neither the body nor the extra params are valid JSON.
        RequestBuilder builder = builder(true, "not json");
        builder.setExtraParams("not json");
        RecordedRequest sent = send(builder.buildRequest("a-b"));
        // buildRequest asks for output=bin in the URL. It sends a plain JSON body whose only key
        // is commonParams, which holds diu but no output.
        assertEquals("bin", sent.getRequestUrl().queryParameter("output"));
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals(1, body.length());
        assertFalse(body.getJSONObject("commonParams").has("output"));
        assertTrue(body.getJSONObject("commonParams").has("diu"));
    }

    @Test
    public void buildRequestWithoutEncryptionSendsTheBodyAsItIs() throws Exception {
        // Without encryption the body goes out unchanged and no query string is added.
        RecordedRequest sent = send(builder(false, "{\"a\":1}").buildRequest("a-b"));
        assertEquals("{\"a\":1}", sent.getBody().readUtf8());
        assertEquals("/r", sent.getPath());
    }

    @Test
    public void rawBodies() throws Exception {
        RequestBuilder builder = builder(true, "{\"a\":1}");
        // Extra params given as JSON become URL query parameters.
        builder.setExtraParams("{\"x\":\"2\"}");
        // The raw bytes are sent as they are, two bytes long, and the request is still signed.
        RecordedRequest sent = send(builder.buildRawRequest(new byte[] {1, 2}, "a-b"));
        assertEquals(2, sent.getBodySize());
        assertEquals("2", sent.getRequestUrl().queryParameter("x"));
        assertTrue(sent.getHeader("_yy_sign").matches("[0-9a-f]{64}"));

        builder = builder(true, "{\"a\":\"v w\"}");
        builder.setRequestType(1);
        // A raw body replaces the JSON on the wire, yet buildSignedBody still returns the JSON
        // body, and the request keeps the JSON content type.
        builder.setRawBody("raw");
        assertEquals("{\"a\":\"v w\"}", builder.buildSignedBody("a-b"));
        sent = send(builder.createRequest("a-b"));
        assertEquals("raw", sent.getBody().readUtf8());
        assertEquals("application/json", sent.getHeader("Content-Type"));
    }

    @Test
    public void bizVersionCodeComesFromTheSharedPreferencesFile() {
        // Empty until the bizVersionCode key is stored in the SharedPreferences storage from
        // StorageFactory; addDeviceParams then copies that value into the URL params.
        assertEquals("", RequestBuilder.getBizVersionCode());
        ServiceLocator.get(StorageFactory.class).get("SharedPreferences").putString("bizVersionCode", "42");
        assertEquals("42", RequestBuilder.getBizVersionCode());
        RequestBuilder builder = builder(false, "");
        builder.addDeviceParams();
        assertEquals("42", builder.requestParams.getUrlParams().get("bizVersionCode"));
    }
}
