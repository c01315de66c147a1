/*
 * One-page browse screen whose list shows each app as package: count, rebuilt from the database by
 * refresh. On creation it also starts the check that the notification listener is enabled.
 */
package scm.detector.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Map;

import scm.detector.R;
import scm.detector.notification.DetectNotificationListener;
import scm.detector.notification.NotificationDatabase;

/** Lists the apps whose ad notifications were detected, with their counts. */
public class NotificationStatsActivity extends AbstractBrowseActivity {
  private ArrayAdapter<String> apps;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so anything that call triggers already finds the adapter in
    // place.
    apps = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    super.onCreate(savedInstanceState);
    new DetectNotificationListener().check(this);
  }

  @Override
  protected int[] getPageIds() {
    return new int[] {R.string.ad_notifications};
  }

  @Override
  public View createPageView(int pageId) {
    ListView list = createListView();
    list.setAdapter(apps);
    return list;
  }

  void refresh() {
    // Clearing first makes the list a full copy of the current totals rather than a growing log.
    // Entries follow getCounts order, for example com.a: 2 then com.b: 1.
    apps.clear();
    for (Map.Entry<String, Integer> app : NotificationDatabase.getInstance(this).getCounts().entrySet()) {
      apps.add(app.getKey() + ": " + app.getValue());
    }
  }
}
