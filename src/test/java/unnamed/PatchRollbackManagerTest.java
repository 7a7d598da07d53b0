/*
 * Tests PatchRollbackManager, which restores patched files from their previousFile copies and
 * records the outcome in the PatchManager singleton. The singleton keeps state across tests, so
 * setUp clears its recorded lists and bundle configs and points storeFile at a fresh temp file.
 * Each patch is a real pair of files in the temporary folder: the patched file holds patched, and
 * previousFile holds original plus the name. Reading the file afterwards therefore tells whether
 * that patch was rolled back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PatchRollbackManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared instance; the fields the tests inspect are reset in setUp.
     */
    PatchManager patches = PatchManager.getInstance();
    File store;

    @Before
    public void setUp() throws Exception {
        patches.recordedJson.clear();
        patches.recordedBundles.clear();
        patches.bundleConfigs.clear();
        store = tmp.newFile("applied.json");
        patches.storeFile = store;
    }

    /**
     * In the first test, targetType all or empty lets a patch in, while WEB, or a bundle config
     * whose targetType is web, keeps it out.
     */
    PatchBundle patch(String name, String targetType) throws Exception {
        PatchBundle patch = new PatchBundle();
        patch.bundleName = name;
        patch.fileName = write(name + ".js", "patched").getPath();
        patch.previousFile = write(name + ".js.old", "original " + name);
        patch.targetType = targetType;
        return patch;
    }

    File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void rollsBackEachPatchAndSavesTheAppliedList() throws Exception {
        PatchBundle p1 = patch("p1", "all");
        PatchBundle p2 = patch("p2", "");
        p2.skipped = true;
        PatchBundle p3 = patch("p3", "WEB");
        PatchBundle p4 = patch("p4", "");
        BundleConfig web = new BundleConfig();
        web.targetType = "web";
        patches.bundleConfigs.put("p4", web);
        PatchBundle invalid = patch("p5", "all");
        invalid.previousFile = null;
        PatchBundle missing = patch("p6", "");
        missing.previousFile.delete();
        PatchRollbackManager manager = new PatchRollbackManager();

        // p3 (WEB), p4 (web config) and p5 (no previousFile) are left out. p1, the skipped p2 and
        // p6, whose backup was deleted, make up appliedPatches in input order.
        manager.beginRollback(Arrays.asList(p1, p2, p3, p4, invalid, missing));

        // The skipped p2 is listed as applied with state 4, but it is not among the recorded
        // bundles below.
        assertEquals(4, p2.state);
        assertEquals(Arrays.asList(p1, p2, missing), manager.appliedPatches);
        assertEquals("original p1", read(new File(p1.fileName)));
        // p3 keeps its patched text because it was excluded. p6 keeps it because its backup is
        // gone, and it is logged under onFailed.
        assertEquals("patched", read(new File(p3.fileName)));
        assertEquals("patched", read(new File(missing.fileName)));
        String stats = ShadowLog.getLogsForTag(EventLoggerImpl.TAG).toString();
        assertTrue(stats.contains("onSuccesses") && stats.contains(p1.fileName));
        assertTrue(stats.contains("onFailed") && stats.contains(missing.fileName));
        // Each run adds one record: a JSON array with two entries, p1 then p6, matching the
        // recorded bundle list.
        assertEquals(1, patches.recordedJson.size());
        JSONArray recorded = new JSONArray(patches.recordedJson.get(0));
        assertEquals(2, recorded.length());
        assertEquals("p1", recorded.getJSONObject(0).getString("bundleName"));
        assertEquals(Arrays.asList(p1, missing), patches.recordedBundles.get(0));
        // The store file holds all three applied patches, with p2's state 4 saved at index 1.
        JSONArray saved = new JSONArray(read(store));
        assertEquals(3, saved.length());
        assertEquals(4, saved.getJSONObject(1).getInt("state"));
        assertFalse(manager.isRunning);

        // A second run records and saves only its own patches.
        manager.beginRollback(Collections.singletonList(patch("p7", "all")));
        // The second run adds a one-entry record and overwrites the store with one entry, so
        // earlier applied patches are not carried into it.
        assertEquals(1, new JSONArray(patches.recordedJson.get(1)).length());
        assertEquals(1, new JSONArray(read(store)).length());
    }

    @Test
    public void oneAtATimeAndCallsWhileRunningAreIgnored() throws Exception {
        final PatchBundle.RollbackCallback[] held = new PatchBundle.RollbackCallback[1];
        // Overrides rollback to hold the callback instead of answering, so the manager stays
        // mid-run until the test answers for it.
        PatchBundle slow = new PatchBundle() {
            @Override
            public void rollback(RollbackCallback callback) {
                held[0] = callback;
            }
        };
        slow.bundleName = "slow";
        slow.fileName = "slow.js";
        slow.previousFile = new File("slow.js.old");
        PatchBundle next = patch("next", "all");
        PatchRollbackManager manager = new PatchRollbackManager();

        manager.beginRollback(Arrays.asList(slow, next));
        // Sent while slow is still pending, this call is ignored: late is never applied, and next
        // is not yet rolled back.
        manager.beginRollback(Collections.singletonList(patch("late", "all")));

        assertTrue(manager.isRunning);
        assertEquals("patched", read(new File(next.fileName)));
        assertEquals(Arrays.asList(slow, next), manager.appliedPatches);
        // Answering slow lets the manager go on to next, finish the run and save both entries.
        held[0].onSuccess(slow);
        assertEquals("original next", read(new File(next.fileName)));
        assertFalse(manager.isRunning);
        assertEquals(2, new JSONArray(read(store)).length());

        PatchRollbackManager empty = new PatchRollbackManager();
        store.delete();
        // An empty list still completes a run and writes an empty JSON array to the store.
        empty.beginRollback(Collections.<PatchBundle>emptyList());
        assertEquals("[]", read(store));
    }
}
