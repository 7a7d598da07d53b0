/*
 * Tests the WebView request bridge and the image downloader against a local MockWebServer that is
 * started before each test and shut down after it. WebViewRequestDeliver takes a request and a
 * callback. Each answer is pushed into a blocking queue so the test thread can wait for it with a
 * timeout. OkHttpDownloader is checked for the bytes it returns and for the log line it writes
 * when given no URI.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.autonavi.minimap.ajx3.loader.picasso.Downloader;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds callback results added from whichever thread answers; tests read them with timed
     * polls.
     */
    private final LinkedBlockingQueue<WebViewResponse> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void request(WebViewRequestDeliver deliver, String url) {
        // The third argument, 7, comes back in every WebViewResponse these tests expect, and the
        // header and single parameter a=1 are checked on the server side.
        deliver.request(new WebViewRequest("i", url, "7", java.util.Collections.singletonMap("Authorization", "b"),
                java.util.Collections.singletonMap("a", "1"), false, "post", Arrays.asList("a")), r -> {
            answers.add(r);
            // The callback is a Kotlin function type returning Unit, hence the explicit
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    @Test
    public void webViewRequestIsSignedAndAnswersBodyOnlyFor200() throws Exception {
        // The first call gets a 200 with a JSON body and the second a 500; the server serves
        // responses in queue order.
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        // Signing and encryption read their keys from the app_config preferences, so these are
        // written before the deliver is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit()
                .putString("sign_secret", "s").putString("aes_key", "k").commit();
        WebViewRequestDeliver deliver = new WebViewRequestDeliver();
        String url = server.url("/x").toString();

        request(deliver, url);
        assertEquals(new WebViewResponse("{\"ok\":1}", "7"), answers.poll(5, TimeUnit.SECONDS));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        // The signature header is 64 lowercase hex characters. The body is encrypted, and
        // decrypting it with the CryptoService reveals the parameter plus a commonParams object
        // whose diu matches the diu query parameter.
        assertTrue(sent.getHeader("_yy_sign").matches("[0-9a-f]{64}"));
        assertEquals("b", sent.getHeader("Authorization"));
        JSONObject body = new JSONObject(ServiceLocator.get(CryptoService.class).decrypt(sent.getBody().readUtf8()));
        assertEquals("1", body.getString("a"));
        assertEquals(sent.getRequestUrl().queryParameter("diu"), body.getJSONObject("commonParams").getString("diu"));

        request(deliver, url);
        // The 500 answer still reaches the callback, but with an empty body.
        assertEquals(new WebViewResponse("", "7"), answers.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelStopsTheNewestRequestOfTheUrl() throws Exception {
        // The server accepts the request but never answers, so only a cancel can end it inside the
        // poll window.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        WebViewRequestDeliver deliver = new WebViewRequestDeliver();
        String url = server.url("/slow").toString();
        // Cancelling a URL with no request in flight must not throw or produce an answer of its
        // own.
        deliver.cancel(url);
        request(deliver, url);
        // Waits until the request has reached the server, so the next cancel hits a live call.
        server.takeRequest(5, TimeUnit.SECONDS);
        deliver.cancel(url);
        // the request's 7 s timeout has not passed: the answer comes from the cancel
        assertEquals(new WebViewResponse("", "7"), answers.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void downloaderGetsBytesAndLogsANullUri() throws Exception {
        server.enqueue(new MockResponse().setBody("abc"));
        OkHttpDownloader downloader = new OkHttpDownloader();
        // The response exposes the status code, the content length and a stream that the test must
        // close.
        Downloader.Response response = downloader.load(Uri.parse(server.url("/a.png").toString()), 0);
        assertEquals(200, response.code);
        assertEquals(3, response.contentLength);
        byte[] bytes = new byte[3];
        assertEquals(3, response.stream.read(bytes));
        response.stream.close();
        assertArrayEquals("abc".getBytes(), bytes);
        assertEquals("/a.png", server.takeRequest().getPath());

        // A null URI returns null and logs url=null, hit=false and code -1 under the
        // AjxImageDownload tag.
        assertNull(downloader.load(null, 0));
        assertTrue(ShadowLog.getLogsForTag("AjxImageDownload").get(0).msg.contains("url=null hit=false code=-1"));
    }
}
