package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a screen stack's container: adds each screen's view, hides a covered screen's view (GONE,
 * so the z-order stays), shows it again when it restarts, removes it when it is destroyed, and runs
 * the transitions, each ending with its end callback.
 */
public class GroupHolder {
    public final ViewGroup group;
    public final ArrayList<ScreenLifecycle> records = new ArrayList<>();

    public GroupHolder(ViewGroup group) {
        this.group = group;
    }

    /**
     * Creates the request's screen and adds its view. False when the screen cannot be created.
     */
    public boolean accept(Command request) {
        ScreenLifecycle record = request.record;
        if (!record.initialize(request)) {
            return false;
        }
        View view = record.createView(group);
        if (view != null && view.getParent() == null) {
            group.addView(view);
        }
        records.add(record);
        return true;
    }

    public void detach(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void removeView(View view) {
        if (view == null) {
            return;
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getView() == view) {
                records.remove(i);
            }
        }
        group.removeView(view);
    }

    /**
     * A screen has started: the views of all live screens show.
     */
    public void markStarted(int groupMode) {
        for (ScreenLifecycle record : records) {
            if (record.isAlive()) {
                show(record.getView());
            }
        }
    }

    public void requestGroupTransition(GroupTransitionRequest request) {
        for (View view : request.incoming) {
            show(view);
        }
        run(request.transition, request.transitionSpec, request.outgoing, request.incoming, request.onEnd);
    }

    /**
     * The revealed screens show under the outgoing view while it leaves.
     */
    public void requestViewTransition(ViewTransitionRequest request) {
        ArrayList<View> revealed = new ArrayList<>();
        if (request.revealed != null) {
            for (ScreenLifecycle record : request.revealed) {
                revealed.add(record.getView());
                show(record.getView());
            }
        }
        run(request.transition, request.transitionSpec, request.outgoing, revealed, request.onEnd);
    }

    private static void run(ScreenTransition transition, TransitionSpec spec, List<View> outgoing, List<View> incoming,
                            Runnable onEnd) {
        if (transition == null) {
            onEnd.run();
        } else {
            transition.run(spec, outgoing, incoming, onEnd);
        }
    }

    private static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forward change: the incoming screens come in over the outgoing ones.
     */
    public static class GroupTransitionRequest {
        public final TransitionSpec transitionSpec;
        public final ScreenTransition transition;
        public final ArrayList<View> outgoing;
        public final ArrayList<View> incoming;
        public final Runnable onEnd;

        public GroupTransitionRequest(TransitionSpec transitionSpec, ScreenTransition transition, ArrayList<View> outgoing,
                                      ArrayList<View> incoming, Runnable onEnd) {
            this.transitionSpec = transitionSpec;
            this.transition = transition;
            this.outgoing = outgoing;
            this.incoming = incoming;
            this.onEnd = onEnd;
        }
    }

    /**
     * Removal: the outgoing view leaves and the revealed screens show.
     */
    public static class ViewTransitionRequest {
        public final TransitionSpec transitionSpec;
        public final ScreenTransition transition;
        public final ArrayList<ScreenLifecycle> revealed;
        public final ArrayList<View> outgoing;
        public final Runnable onEnd;

        public ViewTransitionRequest(TransitionSpec transitionSpec, ScreenTransition transition,
                                     ArrayList<ScreenLifecycle> revealed, ArrayList<View> outgoing,
                                     Runnable onEnd) {
            this.transitionSpec = transitionSpec;
            this.transition = transition;
            this.revealed = revealed;
            this.outgoing = outgoing;
            this.onEnd = onEnd;
        }
    }
}
