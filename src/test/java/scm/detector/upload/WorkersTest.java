/*
 * Robolectric tests for the two upload workers. Each test runs a worker once through WorkManager,
 * using run, and then reads the HashDao kept by HashUploader.getInstance, the store the workers
 * write to. AppScanWorker stores a hash for each installed package's APK file. SyncHashesWorker
 * posts stored hashes to the address in the "upload.address" preference. A local UploadServer
 * records the batches it accepts.
 */
package scm.detector.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scm.detector.core.ScanManager;
import stubs.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The workers must write to this same DAO for the assertions to see their rows.
   */
  private final HashDao hashDao = HashUploader.getInstance(context).hashDao;

  private WorkInfo.State run(Class<? extends ListenableWorker> worker) throws Exception {
    OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
    // Waiting on getResult only confirms the enqueue, so the SUCCEEDED checks rely on the worker
    // having finished when its state is read.
    WorkManager.getInstance(context).enqueue(request).getResult().get();
    return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState();
  }

  /**
   * Each fake package's sourceDir points at a cache file holding the given text, so that text is
   * the APK content the scan reads.
   */
  private void install(String packageName, String apk) throws Exception {
    File file = new File(context.getCacheDir(), packageName + ".apk");
    Files.writeString(file.toPath(), apk);
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.sourceDir = file.getPath();
    shadowOf(context.getPackageManager()).installPackage(info);
  }

  @Test
  public void appScanStoresEachApkHashOnce() throws Exception {
    install("com.one", "first apk");
    install("com.two", "second apk");
    ScanManager.getInstance().setCancelled(true);
    ScanManager.getInstance().scanApps();
    // A scan started while cancelled leaves no rows; the worker run after it still stores hashes
    // despite this flag.
    assertEquals(0, hashDao.getSourceIds().run().size());

    assertEquals(WorkInfo.State.SUCCEEDED, run(AppScanWorker.class));
    // The app itself is installed too.
    List<String> hashes = hashDao.getHashes(hashDao.getSourceIds().run());
    assertEquals(3, hashes.size());
    assertTrue(hashes.contains("1a4684d37a4b0c1081b4ea8c5fc240e3461e8784f8c110f18843b94daca78864"));
    assertTrue(hashes.contains("5ed4cbaa982a05b57a4d08ecaa7191918f11bd56b629e85da4fc0fc77a520197"));
    assertEquals(WorkInfo.State.SUCCEEDED, run(AppScanWorker.class));
    // Scanning the same three APKs again still gives three source ids, so unchanged files are not
    // stored twice.
    assertEquals(3, hashDao.getSourceIds().run().size());
  }

  @Test
  public void syncSendsBatchesOfTenAndKeepsRefusedOnes() throws Exception {
    for (int i = 0; i < 23; i++) {
      // %064x zero-pads i to 64 hex digits (i = 10 gives 62 zeros then "0a"), which matches the
      // line format the server accepts.
      hashDao.addHash("/data/app/" + i + ".apk", String.format("%064x", i));
    }
    // Port 0 lets the system pick a free port, which is read back on the next line.
    UploadServer server = new UploadServer(0);
    try {
      String address = "http://127.0.0.1:" + server.server.getAddress().getPort();
      // The server has no "/refused" context, so HttpServer answers every batch with 404; commit
      // writes synchronously before the worker reads the preference.
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString("upload.address", address + "/refused").commit();
      assertEquals(WorkInfo.State.SUCCEEDED, run(SyncHashesWorker.class));
      // A refused upload still ends in SUCCEEDED, and all 23 hashes stay stored.
      assertEquals(23, hashDao.getSourceIds().run().size());

      PreferenceManager.getDefaultSharedPreferences(context).edit().putString("upload.address", address + "/hashes").commit();
      assertEquals(WorkInfo.State.SUCCEEDED, run(SyncHashesWorker.class));
      List<Integer> sizes = new ArrayList<>();
      server.batches.forEach(batch -> sizes.add(batch.size()));
      // 23 hashes in batches of at most ten gives 10, 10 and 3, in the order the server received
      // them.
      assertEquals(List.of(10, 10, 3), sizes);
      assertEquals(0, hashDao.getSourceIds().run().size());
    } finally {
      // The server is stopped even when an assertion fails; stop(0) returns without waiting for
      // open exchanges.
      server.server.stop(0);
    }
  }
}
