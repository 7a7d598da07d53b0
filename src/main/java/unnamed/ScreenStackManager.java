/*
 * Keeps a stack of screen records, bottom first in activeRecords, and moves each record through
 * created, paused, resumed, stopped and destroyed statuses as requests arrive. Commands and
 * removal operations are wrapped as PendingAction objects and queued in pendingActions, and the
 * handler runs them in order. While a transition runs, the action at the head returns false, so
 * draining halts until a record resumes or is destroyed and posts another drain message.
 * handleRequest reorders or pushes records and decides which to stop, destroy or start;
 * performOperation removes one record and restarts what it uncovered. The manager's state caps how
 * far records may start, and start, resumeAllRecords, pause and resetState act on the topmost
 * non-transient record together with the transient records above it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScreenStackManager {

    /**
     * Manager lifecycle levels. The code compares them with < and <=, so what matters is their
     * ascending order (created, then started, then resumed), not their bit values.
     */
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 4;

    /**
     * Per-record statuses. isAlive treats everything from STATUS_PAUSED up to but not including
     * STATUS_DESTROYED as alive, so the numeric order is part of the rules. A record that is built
     * but not yet initialized has status 0, which matches none of these.
     */
    private static final int STATUS_CREATED = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_STARTING = 3;
    private static final int STATUS_RESUMED = 4;
    private static final int STATUS_TRANSITIONING = 5;
    private static final int STATUS_DESTROYED = 6;

    /**
     * Request flags, tested with hasFlag. handleRequest checks FLAG_BACK, then FLAG_ROOT, then
     * FLAG_SINGLE, so only the first one set decides the path. FLAG_TRANSIENT also marks a record
     * as an overlay that lookups and grouping look through.
     */
    private static final int FLAG_FORWARD = 1;
    private static final int FLAG_BACK = 2;
    private static final int FLAG_SINGLE = 4;
    private static final int FLAG_ROOT = 8;
    private static final int FLAG_TRANSIENT = 16;

    /**
     * The only message the handler knows; each one drains pendingActions from the head.
     */
    private static final int MSG_CLEANUP_PENDING = 0;

    /**
     * Passed to every screen attached afterwards in ScreenRecord.initialize; changing it does not
     * reach screens already attached.
     */
    public Object pendingData;
    public final ScreenTransition defaultTransitionImpl;
    public final Handler handler;
    public final Context context;
    public final LayoutInflater inflater;
    public final GroupHolder controller;
    /**
     * One of the STATE_ values. ScreenRecord.start returns early below STATE_STARTED, and resume
     * returns early below STATE_RESUMED.
     */
    public int state;
    /**
     * Index 0 is the bottom of the stack and the end is the top. Records add themselves in
     * initialize and remove themselves in destroy, so any loop that destroys records needs a copy
     * of this list, as destroyAllRecords makes.
     */
    public final ArrayList<ScreenRecord> activeRecords;
    public final List<PendingAction> pendingActions;
    /**
     * Set when a transition is requested and cleared by its end callback. While it is set,
     * handleRequest and performOperation return false, so the queued action stays at the head and
     * is retried.
     */
    public boolean animating;
    /**
     * Copied into each enqueued request or operation whose transition is null.
     */
    public ScreenTransition transitionImpl;

    public ScreenStackManager(
            Context context,
            LayoutInflater inflater,
            GroupHolder controller,
            ScreenTransition defaultTransitionImpl) {
        // Handler() binds to the Looper of the thread running this constructor, so queued actions
        // run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CLEANUP_PENDING:
                        cleanUpPending();
                        break;
                }
            }
        };
        state = STATE_CREATED;
        activeRecords = new ArrayList<ScreenRecord>();
        // Other threads add to the queue while the handler's thread drains it.
        pendingActions = Collections.synchronizedList(new ArrayList<PendingAction>());
        // Assigned before transitionImpl is chosen below, so a null transition argument falls back
        // to this instance.
        this.defaultTransitionImpl = new DefaultTransitionImpl();
        this.context = context;
        this.inflater = inflater;
        this.controller = controller;
        this.transitionImpl = defaultTransitionImpl != null ? defaultTransitionImpl : this.defaultTransitionImpl;
    }

    /**
     * Thin forwarders used by queued actions and by ScreenRecord.destroy; they add no logic of
     * their own.
     */
    private boolean dispatchActionFor(InputTarget target, int action, int resultCode, ScreenBundle result) {
        return dispatchAction(target, action, resultCode, result);
    }

    private boolean performOperationFor(OperationRequest request) {
        return performOperation(request);
    }

    private boolean applyActionFor(InputTarget target, int resultCode, ScreenBundle result) {
        return applyAction(target, resultCode, result);
    }

    private boolean performRequestFor(Command request) {
        return handleRequest(request);
    }

    /**
     * state drops to STATE_CREATED before stopping, so ScreenRecord.stop sees a state not above
     * created and skips controller.detach.
     */
    public final void resetState() {
        state = STATE_CREATED;
        pauseAndStop(collectAllRecords());
    }

    /**
     * Works only from STATE_CREATED. Records start to paused status but do not resume, because
     * withResume is false and resume would also need STATE_RESUMED.
     */
    public final void start() {
        if (state != STATE_CREATED) {
            return;
        }
        state = STATE_STARTED;
        startAll(collectAllRecords(), false);
    }

    /**
     * Sets state to STATE_STARTED even when coming from STATE_CREATED, then pauses the top group.
     * Later resume calls do nothing until resumeAllRecords raises state again.
     */
    public final void pause() {
        state = STATE_STARTED;
        pauseAll(collectAllRecords());
    }

    private void cleanUpPending() {
        removeCompletedActions();
    }

    /**
     * On the main thread the result is stored right away. From any other thread it is queued
     * behind earlier actions, and a drain message is posted to the handler's thread.
     */
    public final void applyTarget(final InputTarget target, final int resultCode, final ScreenBundle result) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyActionFor(target, resultCode, result);
            return;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return applyActionFor(target, resultCode, result);
            }
        });
        handler.obtainMessage(MSG_CLEANUP_PENDING).sendToTarget();
    }

    /**
     * Called when a record resumes or is destroyed, which are the points where an action blocked
     * earlier may now succeed. Posting a message instead of draining in place means the drain runs
     * after the current callback finishes, for example after onAnimationEnd clears animating.
     */
    public final void dispatchPendingIfNeeded() {
        if (!pendingActions.isEmpty()) {
            handler.obtainMessage(MSG_CLEANUP_PENDING).sendToTarget();
        }
    }

    /**
     * Works in two phases. pauseAndStop brings each record to STATUS_CREATED, which destroy
     * requires, and then destroy runs from the end of the list backwards. A null list does
     * nothing.
     */
    public static final void tearDownAll(ArrayList<ScreenLifecycle> records) {
        pauseAndStop(records);
        if (records != null) {
            for (int i = records.size() - 1; i >= 0; i--) {
                records.get(i).destroy();
            }
        }
    }

    /**
     * Copies activeRecords first because each destroy removes its record from activeRecords; clear
     * then drops any record that destroy did not remove.
     */
    public final void destroyAllRecords() {
        ArrayList<ScreenLifecycle> all = new ArrayList<ScreenLifecycle>();
        all.addAll(activeRecords);
        tearDownAll(all);
        activeRecords.clear();
    }

    /**
     * Decides which records change visibility when record arrives or leaves. Forward mode is for a
     * record not yet in the stack: a transient newcomer covers nothing; otherwise records are
     * taken from the top down while each is startable or resumed. Example: statuses [CREATED,
     * PAUSED, RESUMED] yield the top two, and the scan stops at the created one.
     */
    public final ArrayList<ScreenLifecycle> collectDependents(ScreenLifecycle record, boolean forward) {
        int index = activeRecords.indexOf(record);
        if (forward) {
            if (index >= 0) {
                return null;
            }
            if (record.isTransient()) {
                return null;
            }
            ArrayList<ScreenLifecycle> list = new ArrayList<ScreenLifecycle>();
            for (int i = activeRecords.size() - 1; i >= 0; i--) {
                ScreenRecord next = activeRecords.get(i);
                if (!next.isStartable() && !next.isActive()) {
                    break;
                }
                list.add(next);
            }
            return list;
        }

        // Back mode. If any non-transient record sits above record, removing it uncovers nothing;
        // the same holds if the nearest non-transient record below is already paused or resumed.
        // Otherwise the group below it, down to and including that non-transient record, is
        // returned for restarting.
        ScreenRecord topRecord = findNextNonTransientRecord(activeRecords.size() - 1, index + 1);
        if (topRecord != null) {
            return null;
        }
        ScreenRecord prev = findNextNonTransientRecord(index - 1, 0);
        if (prev != null && (prev.isPaused() || prev.isResumed())) {
            return null;
        }
        return collectRecordsFrom(index - 1);
    }

    /**
     * Reads the last record whether or not it is transient; getTopScreen does the same.
     */
    public final Class<?> getTopRecordClass() {
        return activeRecords.isEmpty() ? null : activeRecords.get(activeRecords.size() - 1).request.targetClass;
    }

    public final Item getTopScreen() {
        return activeRecords.isEmpty() ? null : activeRecords.get(activeRecords.size() - 1).getScreen();
    }

    /**
     * Finds targetClass only within the top group: the search passes transient records and stops
     * at the first non-transient one.
     */
    public final ScreenRecord findRecordOfTypeTop(Class<?> target) {
        return findRecordByClassAt(target, activeRecords.size() - 1);
    }

    public final boolean isNullOrEmpty(ArrayList<ScreenLifecycle> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Runs one queued command. Returning false keeps it queued because a transition is running.
     * True means it was consumed, including when nothing matched or the controller refused it.
     * Below STATE_RESUMED no animation is played.
     */
    public final boolean handleRequest(Command request) {
        if (animating) {
            return false;
        }

        boolean animate = request.animate;
        if (state <= STATE_STARTED) {
            animate = false;
        }

        ScreenRecord existing = null;
        ArrayList<ScreenRecord> existingStack = null;
        ArrayList<ScreenLifecycle> stoppedRecords = null;
        ArrayList<ScreenLifecycle> destroyedRecords = null;

        // Before the manager starts, the top group's views are detached here, from the topmost
        // non-transient record upward. With no non-transient record the loop is skipped.
        if (state < STATE_STARTED) {
            int start = findNonTransientIndex(activeRecords.size() - 1, 0);
            for (int i = start, size = activeRecords.size(); start >= 0 && i < size; i++) {
                ScreenRecord next = activeRecords.get(i);
                controller.detach(next.getView());
            }
        }

        // Back: the first match from the top becomes existing, because a remaining count of 0 is
        // used up by the first record passed. Records from the topmost non-transient one above it
        // to the top are stopped, not destroyed. Example: going back to A in [A, B(t), C, D(t)]
        // stops C and D and moves A with B to the top, giving [C, D, A, B].
        if (request.hasFlag(FLAG_BACK)) {
            int idx = request.targetClass != null
                    ? findIndexOfClass(request.targetClass, 0)
                    : findIndexByClass(request.itemClass);
            if (idx >= 0) {
                existing = activeRecords.get(idx);
                int top = activeRecords.size() - 1;
                int nonTransient = findNonTransientIndex(top, idx + 1);
                if (nonTransient >= 0) {
                    stoppedRecords = new ArrayList<ScreenLifecycle>();
                    for (int i = nonTransient; i <= activeRecords.size() - 1; i++) {
                        stoppedRecords.add(activeRecords.get(i));
                    }
                }
                // existing and the unbroken run of transient records directly above it move as one
                // unit.
                existingStack = singleRecordList(existing);
                collectRecordsInRange(existingStack, idx + 1, nonTransient < 0 ? activeRecords.size() : nonTransient);
            }
        } else if (request.hasFlag(FLAG_ROOT)) {
            ScreenRecord root = request.targetClass != null
                    ? findRecordOfTypeTop(request.targetClass)
                    : findTopRecordByClass(request.itemClass);
            if (root != null) {
                int idx = activeRecords.indexOf(root);
                existing = root;
                existingStack = singleRecordList(existing);
                collectRecordsInRange(existingStack, idx + 1, activeRecords.size());
            }
        } else if (request.hasFlag(FLAG_SINGLE)) {
            int nonTransientIndex = request.startIndex;
            int idx = request.targetClass != null
                    ? findIndexOfClass(request.targetClass, nonTransientIndex)
                    : findIndexByClass(request.itemClass);
            if (idx >= 0) {
                existing = activeRecords.get(idx);
                nonTransientIndex = idx + 1;
                nonTransientIndex = findNextNonTransientIndex(nonTransientIndex);
                if (nonTransientIndex >= 0) {
                    destroyedRecords = new ArrayList<ScreenLifecycle>();
                    for (int i = nonTransientIndex; i <= activeRecords.size() - 1; i++) {
                        destroyedRecords.add(activeRecords.get(i));
                    }
                }
                existingStack = singleRecordList(existing);
                collectRecordsInRange(existingStack, idx + 1, nonTransientIndex < 0 ? activeRecords.size() : nonTransientIndex);
            }
        } else if (!request.hasFlag(FLAG_TRANSIENT) && !request.hasFlag(FLAG_FORWARD)) {
            return true;
        }

        ArrayList<ScreenLifecycle> animateChildren;

        if (existing != null) {
            // Move the found record and its transient followers to the top of the stack.
            for (ScreenRecord record : existingStack) {
                activeRecords.remove(record);
            }
            for (ScreenRecord record : existingStack) {
                activeRecords.add(record);
            }
            animateChildren = wrapRecords(existingStack);
            // With nothing to stop or destroy, the moved group was already the top group, so it is
            // only paused and restarted without animation. Otherwise it is stopped fully, so that
            // start runs again from STATUS_CREATED.
            if (isNullOrEmpty(destroyedRecords) && isNullOrEmpty(stoppedRecords)) {
                pauseAll(animateChildren);
                animate = false;
            } else {
                pauseAndStop(animateChildren);
            }
            // request.options becomes restoredState. The screen receives it on the next start from
            // STATUS_CREATED, or else on resume, and it is then cleared.
            ScreenRecord.setRestoredState(existing, request.options);
        } else {
            // Also reached when BACK, ROOT or SINGLE found no match, so those requests then push a
            // new record. A non-transient newcomer stops the visible records below it, while a
            // transient one leaves them running.
            ScreenRecord newRecord = new ScreenRecord(request);
            request.record = newRecord;
            stoppedRecords = collectDependents(newRecord, true);
            animateChildren = wrapRecords(singleRecordList(newRecord));

            // When the controller rejects the request, the command is still consumed and the
            // record is not started.
            if (!controller.accept(request)) {
                return true;
            }
        }

        // Outgoing views come from the destroyed records if there are any, otherwise from the
        // stopped ones. Incoming records start now without resuming; the end callback destroys,
        // stops, then starts them again with resume, and only after that clears animating.
        if (animate) {
            animating = true;
            TransitionSpec transitionSpec = request.transitionSpec;
            ScreenTransition transition = request.transition;
            ArrayList<View> stoppedViews = destroyedRecords != null ? collectViews(destroyedRecords) : collectViews(stoppedRecords);
            ArrayList<View> animateViews = collectViews(animateChildren);
            // Captured for the end callback, which runs after this method has returned.
            ArrayList<ScreenLifecycle> cleanupTarget = destroyedRecords;
            ArrayList<ScreenLifecycle> stopTarget = stoppedRecords;
            ArrayList<ScreenLifecycle> layoutTarget = animateChildren;
            Runnable onAnimationEnd = new Runnable() {
                @Override
                public void run() {
                    tearDownAll(cleanupTarget);
                    pauseAndStop(stopTarget);
                    startAll(layoutTarget, true);
                    animating = false;
                }
            };
            GroupHolder.GroupTransitionRequest input = new GroupHolder.GroupTransitionRequest(
                    transitionSpec,
                    transition,
                    stoppedViews,
                    animateViews,
                    onAnimationEnd
            );
            controller.requestGroupTransition(input);
            for (ScreenLifecycle record : animateChildren) {
                record.start(false, false);
            }
        } else {
            // Records are destroyed and stopped before the incoming group starts and resumes.
            tearDownAll(destroyedRecords);
            pauseAndStop(stoppedRecords);
            startAll(animateChildren, true);
        }

        return true;
    }

    public final void enqueueRequest(final Command request) {
        // The transition is fixed at enqueue time. Later changes to transitionImpl do not reach
        // this request.
        if (request.transition == null) {
            request.transition = transitionImpl;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return performRequestFor(request);
            }
        });
        // Every enqueue posts a drain message, so the queue is retried even if an earlier drain
        // stopped at a blocked action.
        handler.obtainMessage(MSG_CLEANUP_PENDING).sendToTarget();
    }

    /**
     * Same queueing as enqueueRequest, for removing a record through performOperation.
     */
    public final void enqueueOperation(final OperationRequest request) {
        if (request.transition == null) {
            request.transition = transitionImpl;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return performOperationFor(request);
            }
        });
        handler.obtainMessage(MSG_CLEANUP_PENDING).sendToTarget();
    }

    /**
     * Raises state to STATE_RESUMED before starting, so the resume inside start is allowed.
     */
    public final void resumeAllRecords() {
        state = STATE_RESUMED;
        startAll(collectAllRecords(), true);
    }

    /**
     * Every record is paused before any is stopped, and both passes run from the end of the list.
     * A null list does nothing.
     */
    public static final void pauseAndStop(ArrayList<ScreenLifecycle> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                list.get(i).pause();
            }
        }
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                list.get(i).stop();
            }
        }
    }

    /**
     * Starts records in list order. With withResume true, each record also resumes when state is
     * STATE_RESUMED.
     */
    public static final void startAll(ArrayList<ScreenLifecycle> list, boolean withResume) {
        if (list != null) {
            for (ScreenLifecycle record : list) {
                record.start(true, withResume);
            }
        }
    }

    public static final void pauseAll(ArrayList<ScreenLifecycle> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                list.get(i).pause();
            }
        }
    }

    /**
     * Returns a mutable list so that collectRecordsInRange can append transient followers.
     */
    public static final ArrayList<ScreenRecord> singleRecordList(ScreenRecord record) {
        ArrayList<ScreenRecord> list = new ArrayList<ScreenRecord>();
        list.add(record);
        return list;
    }

    /**
     * A null list gives a null result, so the controller can receive a null view list when nothing
     * is stopped.
     */
    public static final ArrayList<View> collectViews(ArrayList<ScreenLifecycle> records) {
        if (records == null) {
            return null;
        }
        ArrayList<View> views = new ArrayList<View>();
        for (ScreenLifecycle record : records) {
            views.add(record.getView());
        }
        return views;
    }

    /**
     * Walks down from start, keeping records until it has taken the first non-transient one.
     * Example: [A, B, C(t), D(t)] from index 3 gives [D, C, B]. A start of -1 yields an empty
     * list.
     */
    public final ArrayList<ScreenLifecycle> collectRecordsFrom(int start) {
        ArrayList<ScreenLifecycle> list = new ArrayList<ScreenLifecycle>();
        for (int i = start; i >= 0; i--) {
            ScreenRecord next = activeRecords.get(i);
            list.add(next);
            if (!next.isTransient()) {
                break;
            }
        }
        return list;
    }

    /**
     * Removes the record that request.target points at. An unknown or already destroyed record
     * consumes the request, and an active transition keeps it queued. The request's record,
     * itemClass and view are filled in from the found record even when that record is already
     * destroyed.
     */
    public final boolean performOperation(final OperationRequest request) {
        ScreenRecord target = findRecordByTarget(request.target);
        if (target == null) {
            return true;
        }
        request.record = target;
        request.itemClass = target.request.itemClass;
        request.view = ScreenRecord.getView(target);
        if (target.isDestroyed()) {
            return true;
        }
        if (animating) {
            return false;
        }
        // Animation is skipped when the manager is not resumed, the record is not alive, or the
        // request asks for none. In that case the record is stopped and destroyed, and the
        // uncovered records restart at once.
        boolean completed = state <= STATE_STARTED || !target.isAlive() || !request.animate;
        final ArrayList<ScreenLifecycle> dependents = collectDependents(target, false);
        if (completed) {
            request.record.stop();
            request.record.destroy();
            startAll(dependents, true);
            return true;
        }
        animating = true;
        // STATUS_TRANSITIONING keeps dispatchAction from delivering to the record during the
        // animation. Because isStartable includes it, the later stop still moves the record to
        // STATUS_CREATED, so destroy can proceed.
        request.record.pause();
        ScreenRecord.setStatus(target, STATUS_TRANSITIONING);
        final TransitionSpec transitionSpec = request.transitionSpec;
        ScreenTransition transition = request.transition;
        ArrayList<View> stopping = new ArrayList<View>();
        stopping.add(target.getView());
        Runnable onAnimationEnd = new Runnable() {
            @Override
            public void run() {
                target.stop();
                target.destroy();
                startAll(dependents, true);
                animating = false;
            }
        };
        GroupHolder.ViewTransitionRequest input = new GroupHolder.ViewTransitionRequest(
                transitionSpec,
                transition,
                dependents,
                stopping,
                onAnimationEnd
        );
        controller.requestViewTransition(input);
        return true;
    }

    /**
     * Runs actions from the head. An action that returns false stays at the head and ends this
     * drain, and later actions wait behind it.
     */
    public final void removeCompletedActions() {
        while (!pendingActions.isEmpty()) {
            if (!pendingActions.get(0).execute()) {
                return;
            }
            pendingActions.remove(0);
        }
    }

    /**
     * Delivers action to the record behind target. A missing or destroyed record counts as
     * handled; a record that is starting or transitioning makes this return false.
     */
    public final boolean dispatchAction(InputTarget target, int action, int resultCode, ScreenBundle result) {
        ScreenRecord active = findRecordByTarget(target);
        if (active == null) {
            return true;
        }
        if (active.isDestroyed()) {
            return true;
        }
        if (active.isStarting() || active.isTransitioning()) {
            return false;
        }
        active.sendAction(action, resultCode, result);
        return true;
    }

    /**
     * Stores the values on the record so that its destroy later passes them to its back-stack
     * target; an unknown target is ignored.
     */
    public final boolean applyAction(InputTarget target, int resultCode, ScreenBundle result) {
        ScreenRecord active = findRecordByTarget(target);
        if (active != null) {
            ScreenRecord.setResultCode(active, resultCode);
            ScreenRecord.setResult(active, result);
        }
        return true;
    }

    /**
     * When target names an item, only that item's record is used, and it counts only if it has a
     * view. The view lookup is tried only when no item is given.
     */
    public final ScreenRecord findRecordByTarget(InputTarget target) {
        Item screen = target.getItem();
        if (screen != null) {
            ScreenRecord record = findRecordByItem(screen);
            if (record == null) {
                return null;
            }
            View view = ScreenRecord.getView(record);
            return view == null ? null : record;
        }
        View view = target.getView();
        return view == null ? null : findRecordByView(view);
    }

    public final ScreenRecord findRecordByItem(Item screen) {
        for (ScreenRecord record : activeRecords) {
            if (record.getScreen() == screen) {
                return record;
            }
        }
        return null;
    }

    public final ScreenRecord findRecordByView(View view) {
        for (ScreenRecord record : activeRecords) {
            if (ScreenRecord.getView(record) == view) {
                return record;
            }
        }
        return null;
    }

    /**
     * Scans down from start through transient records. The first non-transient record is still
     * compared and then ends the search. Example: in [A, B, C(t)], searching from index 2 finds B
     * but never reaches A.
     */
    public final ScreenRecord findRecordByClass(Class<? extends Item> target, int start) {
        for (int i = start; i >= 0; i--) {
            ScreenRecord record = activeRecords.get(i);
            if (record.request.itemClass == target) {
                return record;
            }
            if (!record.isTransient()) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same scan as findRecordByClass, but comparing targetClass.
     */
    public final ScreenRecord findRecordByClassAt(Class<?> target, int start) {
        for (int i = start; i >= 0; i--) {
            ScreenRecord record = activeRecords.get(i);
            if (record.request.targetClass == target) {
                return record;
            }
            if (!record.isTransient()) {
                return null;
            }
        }
        return null;
    }

    public final ScreenRecord findTopRecordByClass(Class<? extends Item> target) {
        return findRecordByClass(target, activeRecords.size() - 1);
    }

    /**
     * Unlike the scans above, searches the whole stack from the top down, whether records are
     * transient or not.
     */
    public final int findIndexByClass(Class<? extends Item> target) {
        for (int i = activeRecords.size() - 1; i >= 0; i--) {
            if (activeRecords.get(i).request.itemClass == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: with four records and remaining 2, the count reaches 1 at index 3 and 0 at index 2.
     * A match at index 3 is skipped, and the first match at index 2 or lower is returned.
     */
    public final int findIndexOfClass(Class<?> target, int remaining) {
        for (int i = activeRecords.size() - 1; i >= 0; i--) {
            // The count drops for every record passed, matching or not.
            remaining--;
            if (activeRecords.get(i).request.targetClass == target && remaining <= 0) {
                return i;
            }
            // A match at the bottom of the stack is taken as a fallback.
            if (activeRecords.get(i).request.targetClass == target && i == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Top-down search for a non-transient record between top and bottom inclusive; returns -1 when
     * all are transient or the range is empty.
     */
    public final int findNonTransientIndex(int top, int bottom) {
        for (int i = top; i >= bottom; i--) {
            if (!activeRecords.get(i).isTransient()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bottom-up counterpart: returns the first non-transient record at or above bottom.
     */
    public final int findNextNonTransientIndex(int bottom) {
        for (int i = bottom; i < activeRecords.size(); i++) {
            if (!activeRecords.get(i).isTransient()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as findNonTransientIndex, but returns the record or null.
     */
    public final ScreenRecord findNextNonTransientRecord(int top, int bottom) {
        for (int i = top; i >= bottom; i--) {
            ScreenRecord record = activeRecords.get(i);
            if (!record.isTransient()) {
                return record;
            }
        }
        return null;
    }

    /**
     * Appends records from start up to end and stops at the first non-transient one, so only the
     * run of transient records directly after start is taken.
     */
    public final void collectRecordsInRange(ArrayList<ScreenRecord> out, int start, int end) {
        for (int i = start; i < end; i++) {
            ScreenRecord record = activeRecords.get(i);
            if (!record.isTransient()) {
                break;
            }
            out.add(record);
        }
    }

    /**
     * Copies into a new list typed as ScreenLifecycle, for the lifecycle helpers.
     */
    public final ArrayList<ScreenLifecycle> wrapRecords(ArrayList<ScreenRecord> records) {
        ArrayList<ScreenLifecycle> wrapped = new ArrayList<ScreenLifecycle>();
        wrapped.addAll(records);
        return wrapped;
    }

    /**
     * The top group: the topmost non-transient record and the transient records above it, or the
     * whole stack if every record is transient. Empty when the stack is empty.
     */
    public final ArrayList<ScreenLifecycle> collectAllRecords() {
        return collectRecordsFrom(activeRecords.size() - 1);
    }

    public ArrayList<Item> getAllScreens() {
        ArrayList<Item> list = new ArrayList<Item>();
        for (ScreenRecord record : activeRecords) {
            list.add(record.getScreen());
        }
        return list;
    }

    public final void setPendingData(Object pendingData) {
        this.pendingData = pendingData;
    }

    /**
     * Holds one screen instance, its view and its status within the stack. Start moves the status
     * from CREATED to PAUSED, resume to RESUMED, pause back to PAUSED, stop to CREATED and destroy
     * to DESTROYED. Each step sets the status before calling the screen and swallows the screen's
     * exceptions, so a failing callback does not block the next step.
     */
    public class ScreenRecord implements ScreenLifecycle {
        public final Command request;
        public Item screen;
        public ScreenBundle restoredState;
        public ScreenBundle result;
        public View view;
        public int status;
        public int resultCode;

        /**
         * Status stays 0 until initialize succeeds, so start, pause, stop and destroy all do
         * nothing before then.
         */
        public ScreenRecord(Command request) {
            this.request = request;
            status = 0;
        }

        public static int setStatus(ScreenRecord record, int status) {
            record.status = status;
            return status;
        }

        public static ScreenBundle setResult(ScreenRecord record, ScreenBundle result) {
            record.result = result;
            return result;
        }

        public static int setResultCode(ScreenRecord record, int resultCode) {
            record.resultCode = resultCode;
            return resultCode;
        }

        public static View getView(ScreenRecord record) {
            return record.view;
        }

        public static ScreenBundle setRestoredState(ScreenRecord record, ScreenBundle restoredState) {
            record.restoredState = restoredState;
            return restoredState;
        }

        /**
         * Only a record in STATUS_CREATED runs the start part, and only fromResume triggers
         * controller.markStarted. A pending restoredState is applied before onStart. allowResume
         * then resumes a paused or starting record, subject to the state check in resume.
         */
        @Override
        public void start(boolean fromResume, boolean allowResume) {
            if (state < STATE_STARTED) {
                return;
            }
            if (isCreated()) {
                status = STATUS_PAUSED;
                if (fromResume) {
                    controller.markStarted(request.groupMode);
                }
                if (restoredState != null) {
                    try {
                        screen.restoreState(restoredState);
                    } catch (Throwable ignored) {
                    }
                    restoredState = null;
                }
                try {
                    screen.onStart();
                } catch (Throwable ignored) {
                }
            }
            if (allowResume && isAtLeastStarted()) {
                resume();
            }
        }

        @Override
        public void pause() {
            if (!isActive()) {
                return;
            }
            status = STATUS_PAUSED;
            try {
                screen.onPause();
            } catch (Throwable ignored) {
            }
        }

        /**
         * Calls pause first so that a resumed record passes through onPause. Views are detached
         * only while the manager is above STATE_CREATED.
         */
        @Override
        public void stop() {
            pause();
            if (!isStartable()) {
                return;
            }
            status = STATUS_CREATED;
            if (state > STATE_CREATED) {
                controller.detach(view);
            }
            try {
                screen.onStop();
            } catch (Throwable ignored) {
            }
        }

        /**
         * Only a stopped record in STATUS_CREATED is destroyed. The status turns DESTROYED first,
         * so a second call returns at once. After leaving activeRecords, the record reports its
         * stored result to its back-stack target and requests a queue drain.
         */
        @Override
        public void destroy() {
            if (status != STATUS_CREATED) {
                return;
            }
            status = STATUS_DESTROYED;
            controller.removeView(view);
            try {
                screen.onDestroy();
            } catch (Throwable ignored) {
            }
            activeRecords.remove(this);
            BackStackEntry backStackEntry = request.backStackEntry;
            if (backStackEntry != null) {
                // The back-stack target receives this record's resultCode and result as last
                // set through applyAction.
                dispatchActionFor(
                        backStackEntry.target,
                        backStackEntry.action,
                        resultCode,
                        result
                );
            }
            dispatchPendingIfNeeded();
        }

        public final Item getScreen() {
            return screen;
        }

        @Override
        public boolean isTransient() {
            return request.hasFlag(FLAG_TRANSIENT);
        }

        @Override
        public View getView() {
            return view;
        }

        /**
         * A failed newInstance returns false before the record joins the stack. After that the
         * record is in STATUS_CREATED and on top of activeRecords, so a later throw from attach or
         * setOptions returns false with the record still in the stack. A back-stack entry's action
         * is copied into the options the screen receives.
         */
        @Override
        public boolean initialize(Command request) {
            try {
                screen = request.itemClass.newInstance();
            } catch (Throwable ignored) {
                return false;
            }
            status = STATUS_CREATED;
            activeRecords.add(this);
            try {
                screen.attach(
                        this.request.host,
                        context,
                        inflater,
                        pendingData
                );
                BackStackEntry backStackEntry = this.request.backStackEntry;
                if (backStackEntry != null) {
                    this.request.options.action = backStackEntry.action;
                }
                screen.setOptions(this.request.options);
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }

        public void sendAction(int action, int resultCode, ScreenBundle bundle) {
            try {
                screen.onAction(action, resultCode, bundle);
            } catch (Throwable ignored) {
            }
        }

        /**
         * Keeps the view on the record. On failure the stored view is reset to null, which makes
         * findRecordByTarget treat the record as absent.
         */
        @Override
        public View createView(ViewGroup parent) {
            try {
                view = screen.createView(parent);
                return view;
            } catch (Throwable ignored) {
            }
            view = null;
            return null;
        }

        /**
         * Statuses from which stop may proceed. TRANSITIONING is included so that a record paused
         * for a removal animation can still be stopped.
         */
        public final boolean isStartable() {
            return status == STATUS_PAUSED
                    || status == STATUS_TRANSITIONING
                    || status == STATUS_STARTING;
        }

        public final boolean isCreated() {
            return status == STATUS_CREATED;
        }

        public final boolean isPaused() {
            return status == STATUS_PAUSED;
        }

        public final boolean isResumed() {
            return status == STATUS_RESUMED;
        }

        /**
         * Same test as isResumed; pause and forward dependency collection use this name.
         */
        public final boolean isActive() {
            return status == STATUS_RESUMED;
        }

        /**
         * True for PAUSED, STARTING, RESUMED or TRANSITIONING, by numeric range.
         */
        public final boolean isAlive() {
            return status >= STATUS_PAUSED && status < STATUS_DESTROYED;
        }

        public final boolean isTransitioning() {
            return status == STATUS_TRANSITIONING;
        }

        public final boolean isStarting() {
            return status == STATUS_STARTING;
        }

        public final boolean isDestroyed() {
            return status == STATUS_DESTROYED;
        }

        /**
         * Statuses that resume may leave from; RESUMED and TRANSITIONING are not included.
         */
        public final boolean isAtLeastStarted() {
            return status == STATUS_PAUSED || status == STATUS_STARTING;
        }

        /**
         * Needs the manager at STATE_RESUMED and the record paused or starting. A restoredState
         * that start left unapplied, as for a record that was only paused, is applied here before
         * onResume. A drain is requested afterwards.
         */
        public void resume() {
            if (state < STATE_RESUMED) {
                return;
            }
            if (!isAtLeastStarted()) {
                return;
            }
            status = STATUS_RESUMED;
            if (restoredState != null) {
                try {
                    screen.restoreState(restoredState);
                } catch (Throwable ignored) {
                }
                restoredState = null;
            }
            try {
                screen.onResume();
            } catch (Throwable ignored) {
            }
            dispatchPendingIfNeeded();
        }
    }

    /**
     * execute returns true when the action is done, or false to stay at the head of the queue for
     * a later drain.
     */
    public interface PendingAction {

        boolean execute();
    }
}
