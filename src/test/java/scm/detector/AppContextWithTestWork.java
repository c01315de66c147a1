/*
 * Test application that swaps in a synchronous WorkManager so scheduled work finishes inside the
 * test that scheduled it.
 */
package scm.detector;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import cmn.AppContext;

/** The app with a WorkManager of its own for each test, running work on the calling thread. */
public class AppContextWithTestWork extends AppContext {
  @Override
  public void onCreate() {
    // Set up before super.onCreate, so the test WorkManager is in place before any app code asks
    // for one. SynchronousExecutor runs enqueued work at once on the enqueuing thread.
    WorkManagerTestInitHelper.initializeTestWorkManager(this,
        new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    super.onCreate();
  }
}
