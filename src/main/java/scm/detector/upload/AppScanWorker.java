/*
 * Runs as a WorkManager background job that clears the shared ScanManager's cancel flag and then
 * scans the installed apps, reporting Success when the scan returns and Failure if anything
 * throws.
 */
package scm.detector.upload;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import scm.detector.core.ScanManager;

public class AppScanWorker extends Worker {
    private static final String TAG = "AppScanWorker";

    public AppScanWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            // The singleton keeps its state between runs, so the cancel flag is reset before each
            // scan starts.
            ScanManager.getInstance().setCancelled(false);
            ScanManager.getInstance().scanApps();
            return new ListenableWorker.Result.Success();
        } catch (Exception ex) {
            return new ListenableWorker.Result.Failure();
        }
    }
}
