/*
 * Robolectric tests for the main menu screen and its DashboardLayout. The first test starts
 * MainMenuActivity and checks that the menu has queued the app-scan and hash-sync work. It then
 * follows the notification stats button into NotificationStatsActivity and takes the up button
 * back to the menu. The second test measures and lays out a DashboardLayout directly, with
 * fixed-size Space children, to check the grid it builds.
 */
package scm.detector.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Space;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scm.detector.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
  @Test
  public void startOpensStatsAndHomeComesBack() throws Exception {
    // setupActivity runs the activity through create, start and resume, so anything the menu
    // enqueues in those callbacks is already in WorkManager when it is queried below.
    MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
    WorkManager workManager = WorkManager.getInstance(menu);
    assertEquals(1, workManager.getWorkInfosForUniqueWork("AppScanWorker").get().size());
    List<WorkInfo> sync = workManager.getWorkInfosForUniqueWork("SyncHashesWorker").get();
    // get(0) needs the unique sync work to exist; an empty list would fail here with an
    // IndexOutOfBoundsException.
    assertEquals(NetworkType.CONNECTED, sync.get(0).getConstraints().getRequiredNetworkType());

    Button entry = menu.findViewById(R.id.notification_stats);
    assertEquals("Notification stats", entry.getText().toString());
    entry.performClick();
    // The shadow only records the started intent, and nothing is launched, so the stats activity
    // is built by hand from that same intent.
    Intent opened = shadowOf(menu).getNextStartedActivity();
    assertEquals(NotificationStatsActivity.class.getName(), opened.getComponent().getClassName());

    NotificationStatsActivity stats = Robolectric.buildActivity(NotificationStatsActivity.class, opened).setup().get();
    assertEquals("Ad notifications", stats.getTitle().toString());
    // android.R.id.home stands for the action bar's up button; the next line finds an intent only
    // if the activity answers it with startActivity.
    shadowOf(stats).clickMenuItem(android.R.id.home);
    Intent home = shadowOf(stats).getNextStartedActivity();
    assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
    // The whole flags value is compared, so any flag besides FLAG_ACTIVITY_CLEAR_TOP would fail
    // the test.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
  }

  @Test
  public void dashboardFillsGridWithVisibleEntries() {
    DashboardLayout dashboard = new DashboardLayout(RuntimeEnvironment.getApplication(), null);
    for (int i = 0; i < 5; i++) {
      Space entry = new Space(dashboard.getContext());
      entry.setMinimumWidth(100);
      entry.setMinimumHeight(100);
      // Entry 1 is GONE and must be skipped instead of keeping a cell, so the four other entries
      // fill a 2 by 2 grid.
      entry.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
      dashboard.addView(entry);
    }
    int exactly500 = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
    dashboard.measure(exactly500, exactly500);
    dashboard.layout(0, 0, 500, 500);
    // Four visible 100px entries in 500px: two columns and two rows with 100px gaps.
    int[][] expected = {{100, 100}, null, {300, 100}, {100, 300}, {300, 300}};
    // 500px minus two 100px entries leaves 300px, split into three 100px gaps (before, between,
    // after): lefts and tops are 100 and 300.
    for (int i = 0; i < 5; i++) {
      if (expected[i] != null) {
        View entry = dashboard.getChildAt(i);
        assertEquals(expected[i][0], entry.getLeft());
        assertEquals(expected[i][1], entry.getTop());
        assertEquals(100, entry.getWidth());
      }
    }
    // A portrait dashboard bounds its entries' height by its own height, not by its width.
    dashboard.getChildAt(0).setMinimumHeight(300);
    dashboard.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), exactly500);
    // 300 fits within the 500px height but not the 250px width, so a measured 300 shows the height
    // spec set the bound.
    assertEquals(300, dashboard.getChildAt(0).getMeasuredHeight());
    // Entries that don't fit share the space; the last row ends at the dashboard's own bottom.
    dashboard.layout(0, 100, 250, 600);
    // getBottom is in the dashboard's own coordinates, so a layout from 100 to 600 gives a height
    // of 500, and the last row ends there.
    assertEquals(500, dashboard.getChildAt(4).getBottom());
  }
}
