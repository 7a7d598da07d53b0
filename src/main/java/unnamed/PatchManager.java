/*
 * A singleton that holds patch records, bundle configs and one worker thread that saves the
 * applied patch list as a JSON array. saveAppliedPatchesAsync copies the list and queues it on the
 * worker, so saves run one at a time in call order. The record lists and the config map are plain
 * public collections with no locking of their own.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the patch records and the bundle configs, and writes the applied patch list to storeFile
 * (nothing is written while it is unset).
 */
public final class PatchManager {
    private static final PatchManager INSTANCE = new PatchManager();

    public final List<String> recordedJson = new ArrayList<>();
    public final List<List<PatchBundle>> recordedBundles = new ArrayList<>();
    public final Map<String, BundleConfig> bundleConfigs = new HashMap<>();
    /**
     * A single thread runs the queued saves in order, so two saves never write the file at once
     * and the last one queued decides its contents.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile File storeFile;

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    public List<String> getRecordedJson() {
        return recordedJson;
    }

    public List<List<PatchBundle>> getRecordedBundles() {
        return recordedBundles;
    }

    public BundleConfig getBundleConfig(String bundleName) {
        return bundleConfigs.get(bundleName);
    }

    /**
     * No rollback is running any more; nothing waits for this yet.
     */
    public void onRollbackIdle() {
    }

    public void saveAppliedPatchesAsync(List<PatchBundle> patches) {
        // The list is copied now, so later changes to the caller's list do not reach the file; the
        // PatchBundle objects are shared, so their fields are read only when the save runs.
        final List<PatchBundle> copy = new ArrayList<>(patches);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveAppliedPatches(copy);
            }
        });
    }

    /**
     * Writes [{"bundleName":..,"fileName":..,"state":..}, ...].
     */
    public void saveAppliedPatches(List<PatchBundle> patches) {
        // The volatile field is read once, so the null check and the write use the same file.
        File file = storeFile;
        if (file == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            // An empty list writes []; with Android's JSONObject a null bundleName or fileName
            // leaves that key out.
            for (PatchBundle patch : patches) {
                array.put(new JSONObject()
                        .put("bundleName", patch.bundleName)
                        .put("fileName", patch.fileName)
                        .put("state", patch.state));
            }
        } catch (JSONException e) {
            // A failing entry abandons the whole save and leaves the file untouched.
            ErrorLogger.log(e);
            return;
        }
        // FileOutputStream truncates the file, so each save replaces the whole list instead of
        // adding to it.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
