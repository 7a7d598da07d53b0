/*
 * Tests how RequestCoordinator and FallbackRequestCoordinator drive pairs of image requests and
 * report to a parent. Req is a stub that writes each begin, clear and pause to a shared log so
 * call order can be checked, and it counts two stubs with the same name as equivalent.
 * RequestCoordinator pairs a primary with a thumb and gates which of them may set an image or
 * notify. FallbackRequestCoordinator starts its fallback only after the full request fails and
 * passes each failure to its parent. The coordinators are nested both ways to check each kind of
 * parent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestCoordinatorTest {
    private final List<String> log = new ArrayList<>();
    /**
     * The same lock object is passed to every coordinator in a test.
     */
    private final Object lock = new Object();

    private final class Req implements ImageRequest {
        final String name;
        boolean resourceSet;

        Req(String name) {
            this.name = name;
        }

        public void begin() {
            log.add(name + ".begin");
        }

        public void clear() {
            log.add(name + ".clear");
        }

        public void pause() {
            log.add(name + ".pause");
        }

        /**
         * The status queries return a fixed false, so the coordinators' own state decides the
         * results.
         */
        public boolean isRunning() {
            return false;
        }

        public boolean isComplete() {
            return false;
        }

        public boolean isCleared() {
            return false;
        }

        public boolean isEquivalentTo(ImageRequest other) {
            return other instanceof Req && ((Req) other).name.equals(name);
        }

        @Override
        public boolean isAnyResourceSet() {
            return resourceSet;
        }
    }

    @Test
    public void primaryAndThumbRunTogetherUnderAnFrcParent() {
        FallbackRequestCoordinator outer = new FallbackRequestCoordinator(lock, null);
        RequestCoordinator rc = new RequestCoordinator(lock, outer);
        Req p = new Req("p");
        Req t = new Req("t");
        // p is rc's primary and t its thumb; rc is in turn the full request of an outer FRC.
        rc.setRequests(p, t);
        outer.setRequests(rc, new Req("outerFallback"));

        outer.begin();
        // begin starts the thumb before the primary, and rc reports the outer FRC as its root.
        assertEquals(List.of("t.begin", "p.begin"), log);
        assertTrue(rc.isRunning());
        assertSame(outer, rc.getRoot());

        // The primary may always set the image, the thumb only until the primary succeeds.
        assertTrue(rc.canSetImage(p));
        assertTrue(rc.canSetImage(t));
        assertTrue(rc.canNotifyStatusChanged(t));
        // The FRC parent answers the clear gate through canNotifyRequest.
        assertTrue(rc.canNotifyCleared(p));
        // Once the thumb holds a resource, the primary may still set the image and the outer FRC
        // reports a resource set.
        t.resourceSet = true;
        assertTrue(rc.canSetImage(p));
        assertTrue(outer.isResourceSet());

        // Primary success completes rc, clears the thumb and completes the outer FRC. After that
        // the thumb may neither notify status nor set the image.
        rc.onRequestSuccess(p);
        assertTrue(rc.isComplete());
        assertTrue(log.contains("t.clear"));
        assertTrue(outer.isComplete());
        assertFalse(rc.canNotifyStatusChanged(t));
        assertFalse(rc.canSetImage(t));

        log.clear();
        // Pausing the completed coordinator pauses only the thumb, and rc stays complete.
        rc.pause();
        assertEquals(List.of("t.pause"), log);
        assertTrue(rc.isComplete());
    }

    @Test
    public void pausedPrimaryMayNotNotifyClearAndEquivalence() {
        RequestCoordinator rc = new RequestCoordinator(lock, null);
        Req p = new Req("p");
        rc.setRequests(p, new Req("t"));
        rc.begin();
        // After a pause the primary may not notify cleared.
        rc.pause();
        assertFalse(rc.canNotifyCleared(p));

        RequestCoordinator other = new RequestCoordinator(lock, null);
        other.setRequests(new Req("p"), new Req("t"));
        // Equivalence compares both children by name. A plain request is not equivalent, while two
        // coordinators without children are.
        assertTrue(rc.isEquivalentTo(other));
        other.setRequests(new Req("p"), new Req("x"));
        assertFalse(rc.isEquivalentTo(other));
        assertFalse(rc.isEquivalentTo(p));
        assertTrue(new RequestCoordinator(lock, null).isEquivalentTo(new RequestCoordinator(lock, null)));
    }

    @Test
    public void fallbackStartsOnlyAfterFullFailsAndBothFailuresReachParent() {
        RequestCoordinator parent = new RequestCoordinator(lock, null);
        FallbackRequestCoordinator frc = new FallbackRequestCoordinator(lock, parent);
        parent.setRequests(frc, new Req("other"));
        Req full = new Req("full");
        Req fallback = new Req("fallback");
        frc.setRequests(full, fallback);

        frc.begin();
        // The second begin starts nothing new, and the unstarted fallback may not set an image or
        // notify status.
        frc.begin();
        assertEquals(List.of("full.begin"), log);
        assertFalse(frc.canSetImage(fallback));
        assertFalse(frc.canNotifyStatusChanged(fallback));
        assertTrue(frc.canSetImage(full));
        // An RC parent answers the FRC's request gate through canNotifyCleared.
        assertTrue(frc.canNotifyRequest(full));

        // Full failing starts the fallback and leaves the parent CLEARED, after which the fallback
        // may set the image and notify. Its own failure then marks the parent FAILED.
        frc.onRequestFailed(full);
        assertEquals(List.of("full.begin", "fallback.begin"), log);
        assertEquals(RequestState.CLEARED, parent.requestState);
        assertTrue(frc.canSetImage(fallback));
        assertTrue(frc.canNotifyRequest(fallback));

        frc.onRequestFailed(fallback);
        assertEquals(RequestState.FAILED, parent.requestState);
    }

    @Test
    public void fullSuccessCompletesAndClearSkipsAnUnstartedFallback() {
        RequestCoordinator parent = new RequestCoordinator(lock, null);
        FallbackRequestCoordinator frc = new FallbackRequestCoordinator(lock, parent);
        parent.setRequests(frc, new Req("other"));
        Req full = new Req("full");
        frc.setRequests(full, new Req("fallback"));

        frc.begin();
        // Full success completes both the FRC and its parent.
        frc.onRequestSuccess(full);
        assertTrue(frc.isComplete());
        assertTrue(parent.isComplete());

        // Clearing after success does not clear the fallback that never began.
        frc.clear();
        assertTrue(frc.isCleared());
        assertFalse(log.contains("fallback.clear"));
    }
}
