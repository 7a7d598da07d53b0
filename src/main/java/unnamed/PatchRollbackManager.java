/*
 * Rolls back a batch of patch bundles one at a time and records which ones were handled.
 * beginRollback sorts the list into appliedPatches and the pendingPatches queue, then rolls back
 * the head patch. Each success or failure callback reports a stats event and moves on to the next
 * patch. Once the queue is empty, finishRollback records and saves the applied list through
 * PatchManager, and isRunning blocks a second batch while one is in progress.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchRollbackManager {

    /**
     * Patches still waiting to roll back, taken from the head by rollbackNextPatch.
     */
    public volatile Deque<PatchBundle> pendingPatches = new ArrayDeque<>();
    /**
     * Every patch of the current batch that was queued or skipped; entries stay even after a
     * failed rollback, and this is the list saved at the end.
     */
    public final List<PatchBundle> appliedPatches = new ArrayList<>();

    public volatile boolean isRunning = false;

    /**
     * Success and failure are handled alike apart from the reported result, so one failed patch
     * does not stop the rest of the batch.
     */
    public PatchBundle.RollbackCallback rollbackCallback = new PatchBundle.RollbackCallback() {
        @Override
        public void onSuccess(PatchBundle patch) {
            Map<String, String> params = new ArrayMap<>();
            params.put("action", "PatchRunCallBack");
            params.put("result", "onSuccesses");
            params.put("info", patch.fileName);
            StatsReporter.report("ajxBundleRollBack", params);
            continueRollback(PatchRollbackManager.this);
        }

        @Override
        public void onFailed(PatchBundle patch) {
            Map<String, String> params = new ArrayMap<>();
            params.put("action", "PatchRunCallBack");
            params.put("result", "onFailed");
            params.put("info", patch.fileName);
            StatsReporter.report("ajxBundleRollBack", params);
            continueRollback(PatchRollbackManager.this);
        }
    };

    public static PatchRollbackManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Only non-skipped patches are written, and if putting a field throws, the partly filled
     * object is still appended. Nothing reaches PatchManager when every patch was skipped.
     */
    public final void recordAppliedBundles() {
        JSONArray changeObj = new JSONArray();
        List<PatchBundle> bundles = new ArrayList<>();
        for (PatchBundle patchBundle : appliedPatches) {
            if (patchBundle != null && !patchBundle.skipped) {
                bundles.add(patchBundle);
                JSONObject object = new JSONObject();
                try {
                    object.put("bundleName", patchBundle.bundleName);
                    object.put("fileName", patchBundle.fileName);
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }
                changeObj.put(object);
            }
        }
        if (changeObj.length() > 0) {
            PatchManager.getInstance().getRecordedJson().add(changeObj.toString());
            PatchManager.getInstance().getRecordedBundles().add(bundles);
        }
    }

    public void beginRollback(List<PatchBundle> patches) {
        // A call made while a batch runs is dropped, not queued.
        if (isRunning) return;
        // The applied list starts empty, so an earlier run's patches are not recorded again.
        appliedPatches.clear();
        collectPatches(patches);
        // With nothing to roll back, the batch finishes at once so skipped patches are still
        // saved.
        if (pendingPatches.isEmpty()) {
            PatchManager.getInstance().onRollbackIdle();
            finishRollback();
        } else {
            isRunning = true;
            rollbackNextPatch();
        }
    }

    public static void continueRollback(PatchRollbackManager manager) {
        manager.checkNextPatch();
    }

    public final void rollbackNextPatch() {
        PatchBundle patch = pendingPatches.poll();
        if (patch != null) {
            patch.rollback(rollbackCallback);
        }
    }

    public final void finishRollback() {
        recordAppliedBundles();
        if (RuntimeFlags.INSTANCE.isFeatureEnabled()) {
            PatchManager.getInstance().saveAppliedPatchesAsync(appliedPatches);
        } else {
            PatchManager.getInstance().saveAppliedPatches(appliedPatches);
        }
        isRunning = false;
    }

    /**
     * Runs from the rollback callback after each patch; an empty queue ends the batch, otherwise
     * the next patch starts.
     */
    public final void checkNextPatch() {
        if (pendingPatches.isEmpty()) {
            isRunning = false;
            PatchManager.getInstance().onRollbackIdle();
            finishRollback();
        } else {
            rollbackNextPatch();
        }
    }

    private static final String EXTERNAL_TARGET = "all";
    private static final String WEB_TARGET = "web";

    /**
     * Only a target of "web", in any letter case, excludes a patch; an empty, "all" or other
     * target such as "native" allows it. The patch's own targetType takes precedence over the
     * bundle config's, and a missing config counts as empty.
     */
    public final boolean shouldRollback(PatchBundle patch) {
        String target;
        if (!TextUtils.isEmpty(patch.targetType)) {
            target = patch.targetType;
        } else {
            BundleConfig config = PatchManager.getInstance().getBundleConfig(patch.bundleName);
            target = config != null ? config.targetType : "";
        }

        if (TextUtils.isEmpty(target)) return true;
        if (EXTERNAL_TARGET.equalsIgnoreCase(target)) return true;
        if (WEB_TARGET.equalsIgnoreCase(target)) return false;
        return true;
    }

    public final void collectPatches(List<PatchBundle> patches) {
        for (PatchBundle patch : patches) {
            // Skipped patches get state 4 and are saved with the batch but never queued; invalid
            // and web-only patches are left out entirely.
            if (patch.skipped) {
                patch.state = 4;
                appliedPatches.add(patch);
            } else if (patch.isValid() && shouldRollback(patch)) {
                appliedPatches.add(patch);
                pendingPatches.add(patch);
            }
        }
    }

    public static final class SingletonHolder {
        public static final PatchRollbackManager INSTANCE = new PatchRollbackManager();

        public static PatchRollbackManager getInstance() {
            return INSTANCE;
        }
    }

    public PatchRollbackManager() {
    }
}
