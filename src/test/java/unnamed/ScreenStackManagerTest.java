/*
 * Tests a screen stack by driving ComponentHost and its HostCallback under Robolectric on the
 * paused main looper. Each test builds a fresh FrameLayout host in setUp. It starts and resumes
 * the host as needed, sends create or close requests through the callback, and calls settle() so
 * queued work runs before it checks stack order, view visibility and the shared event log. Screen
 * subclasses add a "Class.event" entry to that log for each lifecycle callback they override, so
 * drain() gives the exact order of calls and empties the log for the next step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen stack driven through ComponentHost and its host callback, as a page stack uses it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStackManagerTest {
    /**
     * Static, so it outlives a single test. setUp clears it, and every Screen instance writes into
     * the same list.
     */
    static final List<String> log = new ArrayList<>();

    /**
     * Keeps the view it created and the last onAction arguments, so tests can compare them with
     * the group's children and with a returned result.
     */
    public static class Screen extends Item {
        View view;
        int action;
        int code;
        ScreenBundle result;

        @Override
        public View createView(ViewGroup parent) {
            view = new View(parent.getContext());
            return view;
        }

        /**
         * Prefixes the event with the runtime class's simple name, giving entries such as
         * "B.pause" that tell A, B and C apart.
         */
        void rec(String event) {
            log.add(getClass().getSimpleName() + "." + event);
        }

        @Override
        public void restoreState(ScreenBundle options) {
            // Calls super first, so the options are stored before the event is logged;
            // backSingleAndRootReuseOrReorder then checks that a.options is the new bundle.
            super.restoreState(options);
            rec("restore");
        }

        @Override
        public void onStart() {
            rec("start");
        }

        @Override
        public void onResume() {
            rec("resume");
        }

        @Override
        public void onPause() {
            rec("pause");
        }

        @Override
        public void onStop() {
            rec("stop");
        }

        @Override
        public void onDestroy() {
            rec("destroy");
        }

        @Override
        public void onAction(int action, int code, ScreenBundle result) {
            this.action = action;
            this.code = code;
            this.result = result;
        }
    }

    public static class A extends Screen {
    }

    public static class B extends Screen {
    }

    public static class C extends Screen {
    }

    /**
     * Has only an int constructor; refusedRequestsChangeNothing expects a create request for it to
     * leave the stack and log untouched.
     */
    public static class NoDefault extends Screen {
        public NoDefault(int unused) {
        }
    }

    FrameLayout group;
    ComponentHost host;
    HostCallback nav;

    @Before
    public void setUp() {
        log.clear();
        Context context = RuntimeEnvironment.getApplication();
        group = new FrameLayout(context);
        // The last argument is the ScreenTransition; null here, while
        // queuedWorkWaitsForTheAnimation passes one that holds back completion.
        host = new ComponentHost(context, LayoutInflater.from(context), group, null);
        nav = host.getCallback();
    }

    /**
     * Start must come before resume, matching the host lifecycle order the screens are expected to
     * follow.
     */
    void resumed() {
        host.start();
        host.resume();
    }

    /**
     * Passes the flags straight to create, settles so the queued request runs, and casts the new
     * top item to Screen.
     */
    Screen open(Class<? extends Item> cls, int flags) {
        nav.create(cls, flags, null, null, null);
        settle();
        return (Screen) nav.getCurrent();
    }

    /**
     * Advances the main looper's clock by one second, running both posted and delayed tasks.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    List<String> classes() {
        List<String> names = new ArrayList<>();
        for (Item item : nav.getItems()) {
            names.add(item.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Copies before clearing, so the returned list stays intact while later steps refill the log.
     */
    List<String> drain() {
        List<String> events = new ArrayList<>(log);
        log.clear();
        return events;
    }

    @Test
    public void pushCoversTheScreenBelowUnlessTransient() {
        assertNull(nav.getCurrent());
        assertTrue(nav.getItems().isEmpty());
        assertNull(nav.getComponentClass());
        resumed();
        // Pending data is set before the first open, and the created screen is expected to carry
        // it in pendingData.
        host.setPendingData("seed");
        Screen a = open(A.class, 1);
        assertEquals(Arrays.asList("A.start", "A.resume"), drain());
        assertEquals("seed", a.pendingData);
        assertSame(nav, a.host);
        assertSame(a.view, group.getChildAt(0));

        // On a second push, B starts before A pauses and stops, B resumes last, and A's view
        // becomes GONE.
        Screen b = open(B.class, 1);
        assertEquals(Arrays.asList("B.start", "A.pause", "A.stop", "B.resume"), drain());
        assertEquals(View.GONE, a.view.getVisibility());
        assertEquals(View.VISIBLE, b.view.getVisibility());
        assertEquals(B.class, nav.getComponentClass());
        assertEquals(Arrays.asList(a, b), nav.getItems());

        // With flags 1 | 16 = 17, only C gets start and resume, while B stays VISIBLE and gets no
        // pause.
        open(C.class, 1 | 16);
        assertEquals(Arrays.asList("C.start", "C.resume"), drain());
        assertEquals(View.VISIBLE, b.view.getVisibility());
    }

    @Test
    public void refusedRequestsChangeNothing() {
        resumed();
        Screen a = open(A.class, 1);
        drain();
        // Flag 0, a class with no no-arg constructor, and a null class are each expected to be
        // refused with no callbacks.
        open(B.class, 0);
        open(NoDefault.class, 1);
        nav.create(null, 1, null, null, null);
        settle();
        assertEquals(Arrays.asList("A"), classes());
        assertTrue(log.isEmpty());
        assertSame(a, nav.getCurrent());
    }

    @Test
    public void backSingleAndRootReuseOrReorder() {
        resumed();
        Screen a = open(A.class, 1);
        Screen b = open(B.class, 1);
        drain();
        ScreenBundle again = new ScreenBundle();
        // Flag 2 with A already in the stack moves A to the top rather than adding a copy. The
        // order becomes B, A, A is restored with the new bundle, and B is paused and stopped.
        nav.create(A.class, 2, again, null, null);
        settle();
        assertEquals(Arrays.asList("B", "A"), classes());
        assertEquals(Arrays.asList("A.restore", "A.start", "B.pause", "B.stop", "A.resume"), drain());
        assertSame(again, a.options);
        assertEquals(View.VISIBLE, a.view.getVisibility());
        assertEquals(View.GONE, b.view.getVisibility());

        open(C.class, 2);
        assertEquals(Arrays.asList("B", "A", "C"), classes());
        drain();
        // Flag 4 with B at the bottom removes everything above it, destroying C and then A from
        // the top down, so only B and one child view remain.
        open(B.class, 4);
        assertEquals(Arrays.asList("B"), classes());
        assertEquals(Arrays.asList("B.restore", "B.start", "C.pause", "C.stop", "C.destroy", "A.destroy", "B.resume"),
                drain());
        assertEquals(1, group.getChildCount());

        open(A.class, 1);
        drain();
        // Flag 8 pushes a second B when B is not on top. When B is already on top, the repeat
        // reuses it in place with pause, restore and resume.
        open(B.class, 8);
        assertEquals(Arrays.asList("B", "A", "B"), classes());
        drain();
        open(B.class, 8);
        assertEquals(Arrays.asList("B", "A", "B"), classes());
        assertEquals(Arrays.asList("B.pause", "B.restore", "B.resume"), drain());
    }

    @Test
    public void removingAScreenRevealsTheOneBelow() {
        resumed();
        Screen a = open(A.class, 1);
        Screen b = open(B.class, 1);
        drain();
        // Closing a screen that is not in the stack, or an InputTarget with no item, is expected
        // to change nothing.
        nav.close(new InputTarget(new A(), null), null);
        nav.close(new InputTarget(null, null), null);
        settle();
        assertTrue(log.isEmpty());

        // Back on the top screen destroys it before the one below starts and resumes, leaving a
        // single visible child.
        b.onBackPressed();
        settle();
        assertEquals(Arrays.asList("B.pause", "B.stop", "B.destroy", "A.start", "A.resume"), drain());
        assertEquals(Arrays.asList("A"), classes());
        assertEquals(1, group.getChildCount());
        assertEquals(View.VISIBLE, a.view.getVisibility());
    }

    @Test
    public void resultGoesBackToTheOpener() {
        resumed();
        Screen a = open(A.class, 1);
        // The BackStackEntry names the opener and action 7, which the new screen sees as
        // options.action. On close, the opener's onAction gets 7, the code 3 from setResult, and
        // the same bundle.
        nav.create(B.class, 1, null, new BackStackEntry(new InputTarget(a, null), 7), null);
        settle();
        Screen b = (Screen) nav.getCurrent();
        assertEquals(7, b.options.action);
        ScreenBundle result = new ScreenBundle();
        nav.setResult(new InputTarget(b, null), 3, result);
        nav.close(new InputTarget(b, null), null);
        settle();
        assertEquals(7, a.action);
        assertEquals(3, a.code);
        assertSame(result, a.result);

        // An entry without a target is dropped, so nothing comes back.
        Screen c = open(C.class, 1);
        nav.create(B.class, 1, null, new BackStackEntry(null, 9), null);
        settle();
        nav.close(new InputTarget(nav.getCurrent(), null), null);
        settle();
        assertEquals(0, c.action);
    }

    @Test
    public void followsTheHostLifecycle() {
        // Opening before the host starts gives no callbacks. A second start is ignored, and stop
        // leaves the view attached and VISIBLE.
        Screen a = open(A.class, 1);
        assertTrue(log.isEmpty());
        host.start();
        host.start();
        assertEquals(Arrays.asList("A.start"), drain());
        host.resume();
        host.pause();
        host.stop();
        assertEquals(Arrays.asList("A.resume", "A.pause", "A.stop"), drain());
        assertEquals(View.VISIBLE, a.view.getVisibility());
        assertSame(group, a.view.getParent());
        // Destroy empties the stack and removes every view from the group.
        host.destroy();
        assertEquals(Arrays.asList("A.destroy"), drain());
        assertTrue(nav.getItems().isEmpty());
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void queuedWorkWaitsForTheAnimation() {
        // The transition only captures onEnd, so nothing finishes until the test runs it by hand.
        final Runnable[] end = new Runnable[1];
        Context context = RuntimeEnvironment.getApplication();
        host = new ComponentHost(context, LayoutInflater.from(context), group, new ScreenTransition() {
            @Override
            public void run(TransitionSpec spec, List<View> outgoing, List<View> incoming, Runnable onEnd) {
                end[0] = onEnd;
            }
        });
        nav = host.getCallback();
        resumed();
        // The second create is held back while the first transition is pending; only A has
        // started.
        nav.create(A.class, 1, null, null, null);
        nav.create(B.class, 1, null, null, null);
        settle();
        assertEquals(Arrays.asList("A"), classes());
        assertEquals(Arrays.asList("A.start"), drain());
        // Finishing the first transition resumes A and lets B's push run, which starts B and waits
        // for the next end.
        end[0].run();
        settle();
        assertEquals(Arrays.asList("A", "B"), classes());
        assertEquals(Arrays.asList("A.resume", "B.start"), drain());
        end[0].run();
        assertEquals(Arrays.asList("A.pause", "A.stop", "B.resume"), drain());
    }
}
