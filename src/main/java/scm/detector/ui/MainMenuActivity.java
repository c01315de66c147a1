/*
 * Main screen: shows the menu, opens the notification statistics on tap and schedules two daily
 * background jobs, a scan of installed apps and an upload of stored hashes. Each return to the
 * screen clears the outside-main-menu flag.
 */
package scm.detector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import scm.detector.R;
import scm.detector.upload.AppScanWorker;
import scm.detector.upload.SyncHashesWorker;

public class MainMenuActivity extends DetectorBaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu);
    findViewById(R.id.notification_stats).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(MainMenuActivity.this, NotificationStatsActivity.class));
      }
    });
    WorkManager workManager = WorkManager.getInstance(this);
    // Unique name with KEEP: if the work is already scheduled, every later onCreate leaves its
    // timing alone instead of restarting the one-day period.
    workManager.enqueueUniquePeriodicWork("AppScanWorker", ExistingPeriodicWorkPolicy.KEEP,
        new PeriodicWorkRequest.Builder(AppScanWorker.class, 1, TimeUnit.DAYS).build());
    // Only the hash sync waits for a connected network; the app scan runs offline.
    Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    workManager.enqueueUniquePeriodicWork("SyncHashesWorker", ExistingPeriodicWorkPolicy.KEEP,
        new PeriodicWorkRequest.Builder(SyncHashesWorker.class, 1, TimeUnit.DAYS).setConstraints(online).build());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to this screen, including when the stats screen is closed.
    ActivityTracker.getInstance().setOutsideMainMenu(false);
  }
}
