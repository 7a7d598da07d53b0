/*
 * Robolectric tests that send JSON action messages through the script bridge and check their
 * effects on a test activity: a stored go-back step, and window brightness set and reported back
 * to the page. Every message goes through send, which idles the main looper so work the bridge
 * posted has run before the assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsActionsTest {
    private Activity activity;
    private WebView webView;
    private JavaScriptMethods methods;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentActivityHolder.setActivity(activity);
        webView = new WebView(activity);
        methods = new JavaScriptMethods(activity, webView);
    }

    private void send(String json) {
        methods.send(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goBackStoresAPositiveStep() throws Exception {
        Bundle bundle = methods.getBundle();
        // A step of 0 is not stored, and steps handed to a freshly built action with null data or
        // a separate request do not reach the bridge's bundle either.
        send("{\"_action\":\"goBack\",\"step\":0}");
        assertFalse(bundle.containsKey("gobackStep"));
        new JsGoBackAction().handle(null, new JsActionRequest());
        new JsGoBackAction().handle(new JSONObject("{\"step\":2}"), new JsActionRequest());
        assertFalse(bundle.containsKey("gobackStep"));

        send("{\"_action\":\"goBack\",\"step\":2}");
        // A positive step sent through the bridge is kept as an int under gobackStep.
        assertEquals(2, bundle.getInt("gobackStep"));
    }

    @Test
    public void brightnessReportsAndSets() throws Exception {
        // no window brightness of its own yet: the system setting
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        // Type 1 reads the brightness and calls the named page callback; with no window value set
        // it reports the system setting, 77.
        send("{\"_action\":\"brightness\",\"callback\":\"cb\",\"type\":1}");
        assertEquals("cb({\"_action\":\"brightness\",\"brightness\":77})",
                shadowOf(webView).getLastEvaluatedJavascript());

        send("{\"_action\":\"brightness\",\"type\":2,\"brightness\":128}");
        // Type 2 sets the window value on a 0 to 255 scale: 128 becomes 128 / 255, about 0.502.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);

        send("{\"_action\":\"brightness\",\"callback\":\"cb\",\"type\":1}");
        // Once the window has its own value, type 1 reports it on the 0 to 255 scale, 128, instead
        // of the system setting.
        assertEquals("cb({\"_action\":\"brightness\",\"brightness\":128})",
                shadowOf(webView).getLastEvaluatedJavascript());

        send("{\"_action\":\"brightness\",\"type\":2}");
        // Type 2 without a brightness sets the window value to 0, and type 3 with 50 leaves it
        // there.
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        send("{\"_action\":\"brightness\",\"type\":3,\"brightness\":50}");
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        new BrightnessAction().execute(null, new JsActionRequest());
        new BrightnessAction().execute(new JSONObject("{\"type\":2,\"brightness\":9}"), new JsActionRequest());
        activity.finish();
        // After the activity finishes, a type 2 message no longer changes the window value.
        send("{\"_action\":\"brightness\",\"type\":2,\"brightness\":200}");
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
