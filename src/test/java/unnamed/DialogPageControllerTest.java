/*
 * Builds a ComponentHost, starts and resumes it, pushes a recording page subclass and checks what
 * reaches the page through its controller and the stack. The static calls list and consume flag
 * are shared with Page because the host creates the page from its class, so the test has no
 * instance to pass state into. settle lets the stack finish pending work before each check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valdevia.ajx3.Ajx3DialogPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dialog page on the stack hands its lifecycle and back presses to its controller. */
@RunWith(RobolectricTestRunner.class)
public class DialogPageControllerTest {
    static final List<String> calls = new ArrayList<>();
    static boolean consume;

    public static class Page extends Ajx3DialogPage {
        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void stop() {
            calls.add("stop");
        }

        @Override
        public void destroy() {
            calls.add("destroy");
        }

        @Override
        public boolean handleBackPressed() {
            calls.add("back");
            return consume;
        }
    }

    @Test
    public void lifecycleAndBackGoThroughTheController() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentHost host = new ComponentHost(context, LayoutInflater.from(context), new FrameLayout(context), null);
        host.start();
        host.resume();
        // The host is started and resumed first, so the new page receives a single resume and
        // nothing else.
        host.getCallback().create(Page.class, 1 | 16, null, null, null);
        ScreenStackManagerTest.settle();
        Page page = (Page) host.getCallback().getCurrent();
        assertEquals(Arrays.asList("resume"), calls);

        consume = true;
        // With consume true the controller returns TYPE_IGNORE, and the page stays on top after a
        // back press.
        assertEquals(PageEvents.BackResult.TYPE_IGNORE, page.controller.onBackPressed());
        page.onBackPressed();
        ScreenStackManagerTest.settle();
        assertSame(page, host.getCallback().getCurrent());

        consume = false;
        calls.clear();
        // With consume false the controller returns TYPE_NORMAL. The direct controller call and
        // page.onBackPressed each log back, then the page is stopped and destroyed and the stack
        // is left empty.
        assertEquals(PageEvents.BackResult.TYPE_NORMAL, page.controller.onBackPressed());
        page.onBackPressed();
        ScreenStackManagerTest.settle();
        assertEquals(Arrays.asList("back", "back", "stop", "destroy"), calls);
        assertTrue(host.getCallback().getItems().isEmpty());
    }
}
