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
    public void primaryAndThumbRunTogetherUnderATrcParent() {
        ThumbnailRequestCoordinator outer = new ThumbnailRequestCoordinator(lock, null);
        RequestCoordinator rc = new RequestCoordinator(lock, outer);
        Req p = new Req("p");
        Req t = new Req("t");
        rc.setRequests(p, t);
        outer.setRequests(rc, new Req("outerThumb"));

        outer.begin();
        assertEquals(List.of("t.begin", "p.begin"), log);
        assertTrue(rc.isRunning());
        assertSame(outer, rc.getRoot());

        // The primary may always set the image, the thumb only until the primary succeeds.
        assertTrue(rc.canSetImage(p));
        assertTrue(rc.canSetImage(t));
        assertTrue(rc.canNotifyStatusChanged(t));
        // The TRC parent answers the clear gate through canNotifyRequest.
        assertTrue(rc.canNotifyCleared(p));
        t.resourceSet = true;
        assertTrue(rc.canSetImage(p));
        assertTrue(outer.isResourceSet());

        rc.onRequestSuccess(p);
        assertTrue(rc.isComplete());
        assertTrue(log.contains("t.clear"));
        assertTrue(outer.isComplete());
        assertFalse(rc.canNotifyStatusChanged(t));
        assertFalse(rc.canSetImage(t));

        log.clear();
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
        rc.pause();
        assertFalse(rc.canNotifyCleared(p));

        RequestCoordinator other = new RequestCoordinator(lock, null);
        other.setRequests(new Req("p"), new Req("t"));
        assertTrue(rc.isEquivalentTo(other));
        other.setRequests(new Req("p"), new Req("x"));
        assertFalse(rc.isEquivalentTo(other));
        assertFalse(rc.isEquivalentTo(p));
        assertTrue(new RequestCoordinator(lock, null).isEquivalentTo(new RequestCoordinator(lock, null)));
    }

    @Test
    public void thumbStartsOnlyAfterFullFailsAndBothFailuresReachParent() {
        RequestCoordinator parent = new RequestCoordinator(lock, null);
        ThumbnailRequestCoordinator trc = new ThumbnailRequestCoordinator(lock, parent);
        parent.setRequests(trc, new Req("other"));
        Req full = new Req("full");
        Req thumb = new Req("thumb");
        trc.setRequests(full, thumb);

        trc.begin();
        trc.begin();
        assertEquals(List.of("full.begin"), log);
        assertFalse(trc.canSetImage(thumb));
        assertFalse(trc.canNotifyStatusChanged(thumb));
        assertTrue(trc.canSetImage(full));
        // An RC parent answers the TRC's request gate through canNotifyCleared.
        assertTrue(trc.canNotifyRequest(full));

        trc.onRequestFailed(full);
        assertEquals(List.of("full.begin", "thumb.begin"), log);
        assertEquals(RequestState.CLEARED, parent.requestState);
        assertTrue(trc.canSetImage(thumb));
        assertTrue(trc.canNotifyRequest(thumb));

        trc.onRequestFailed(thumb);
        assertEquals(RequestState.FAILED, parent.requestState);
    }

    @Test
    public void fullSuccessCompletesAndClearSkipsAnUnstartedThumb() {
        RequestCoordinator parent = new RequestCoordinator(lock, null);
        ThumbnailRequestCoordinator trc = new ThumbnailRequestCoordinator(lock, parent);
        parent.setRequests(trc, new Req("other"));
        Req full = new Req("full");
        trc.setRequests(full, new Req("thumb"));

        trc.begin();
        trc.onRequestSuccess(full);
        assertTrue(trc.isComplete());
        assertTrue(parent.isComplete());

        trc.clear();
        assertTrue(trc.isCleared());
        assertFalse(log.contains("thumb.clear"));
    }
}
