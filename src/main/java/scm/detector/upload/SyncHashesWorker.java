/*
 * Runs as a WorkManager background job that sends the hashes stored by HashUploader to the server
 * in batches of at most ten. Each batch is deleted from local storage only after its upload
 * reports success. The loop stops when the list is empty or the uploader's shared cancelled flag
 * is set, and any exception makes the job report Failure.
 */
package scm.detector.upload;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;

public class SyncHashesWorker extends Worker {
    private static final String TAG = "SyncHashesWorker";

    public SyncHashesWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            HashUploader hashUploader = HashUploader.getInstance(getApplicationContext());
            if (hashUploader.canUpload()) {
                hashUploader.cancelled = false;
                final List<Long> sourceIds = hashUploader.hashDao.getSourceIds().run();
                List<String> hashes;
                // Short-circuit order means loadHashes runs only when there are source ids and no
                // cancel is pending, and a null result skips uploading.
                if (sourceIds.size() > 0 && !hashUploader.cancelled && (hashes = hashUploader.loadHashes(sourceIds)) != null) {
                    // Send the hashes in batches of at most 10 until done or cancelled
                    while (hashes.size() > 0 && !hashUploader.cancelled) {
                        // For 23 hashes the batches are 10, 10 and 3.
                        final int bulksize = Math.min(10, hashes.size());
                        List<String> batchentities = new ArrayList<>(bulksize);
                        for (int loop = 0; loop < bulksize; loop++) {
                            // Taking from the front shrinks the list, which is what ends the while
                            // loop.
                            batchentities.add(hashes.remove(0));
                        }
                        // A failed batch stays in the database but is already gone from the
                        // in-memory list, so it is retried only on a later run.
                        if (hashUploader.uploadHashes(batchentities)) {
                            hashUploader.hashDao.removeHashes(batchentities).run();
                        }
                    }
                }
            }
            // Success is also returned when uploading is not allowed or there is nothing to send.
            return new ListenableWorker.Result.Success();
        } catch (Exception ex) {
            return new ListenableWorker.Result.Failure();
        }
    }
}
