/*
 * Drives NotificationListener directly with built StatusBarNotifications and records the
 * broadcasts it triggers. It covers which texts count as ads, that removals broadcast without
 * deleting rows, and that a stored pattern list replaces the defaults. It also checks that the
 * stats screen shows counts and refreshes only while resumed, and that the listener's own test
 * notification is neither flagged nor counted.
 */
package scm.detector.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import scm.detector.R;
import scm.detector.ui.NotificationStatsActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Each broadcast is recorded as action then package, for example added com.ads.
   */
  private final List<String> updates = new ArrayList<>();
  private NotificationListener service;

  static StatusBarNotification posted(String packageName, int id, Notification notification) {
    // The package doubles as the op package; the fixed post time of 1000 plays no part in the
    // counts checked here.
    return new StatusBarNotification(packageName, packageName, id, null, 0, 0, notification,
        Process.myUserHandle(), null, 1000L);
  }

  private void post(String packageName, int id, String text, boolean removed) {
    // Title Offer plus the given text with no ticker, so the record text is Offer\n followed by
    // the text and a newline.
    Notification notification = new Notification.Builder(context).setContentTitle("Offer").setContentText(text).build();
    if (removed) {
      service.onNotificationRemoved(posted(packageName, id, notification));
    } else {
      service.onNotificationPosted(posted(packageName, id, notification));
    }
    // Idling the logic's own looper runs its queued work, then the main looper delivers any
    // broadcast, so assertions see the finished result.
    shadowOf(service.logic.handler.getLooper()).idle();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void startService() {
    service = Robolectric.setupService(NotificationListener.class);
    // Registered through NotificationLogic, the same path ReceiverRegistrar uses, so the test
    // hears what screens hear.
    NotificationLogic.registerReceiver(context, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        updates.add(intent.getStringExtra("notif_action") + " " + intent.getStringExtra("notif_package"));
      }
    });
  }

  @Test
  public void adNotificationsAreStoredAndBroadcast() {
    startService();
    post("com.ads", 1, "Ad Optout: 1optout.com", false);
    post("com.plain", 2, "Your order has shipped", false);
    // Removing a notification that was never flagged broadcasts nothing.
    post("com.plain", 2, "Your order has shipped", true);
    post("com.ads", 1, "Ad Optout: 1optout.com", true);
    // The ad's removal is broadcast, yet its row stays: the count for com.ads is still 1.
    assertEquals(List.of("added com.ads", "removed com.ads"), updates);
    assertEquals(1, (int) NotificationDatabase.getInstance(context).getCounts().get("com.ads"));
  }

  @Test
  public void storedPatternsReplaceTheDefaults() {
    // The Java literal yields the JSON text ["Sponsored by \\w+"], which decodes to the single
    // regex Sponsored by \w+. commit writes it synchronously before the service starts.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("notifications.ad_detection", "[\"Sponsored by \\\\w+\"]").commit();
    startService();
    // This text is flagged by the default patterns in the other tests, but the stored list
    // replaced them, so it produces no update.
    post("com.a", 1, "Optout: xapush.com", false);
    post("com.b", 1, "Sponsored by Acme", false);
    assertEquals(List.of("added com.b"), updates);
  }

  @Test
  public void statsScreenListsCountsAndRefreshesWhileResumed() {
    startService();
    post("com.a", 1, "Optout: xapush.com", false);
    // A second id from com.a, so it gets its own row and com.a totals 2.
    post("com.a", 2, "(opt-out: opt.leadbolt.com)", false);
    post("com.b", 1, "Optout: xapush.com", false);
    ActivityController<NotificationStatsActivity> screen = Robolectric.buildActivity(NotificationStatsActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    TabPageIndicator tabs = screen.get().findViewById(R.id.indicator);
    // The tab title comes from the page id's string resource.
    assertEquals("Apps", ((TextView) tabs.getChildAt(0)).getText().toString());
    ListView list = (ListView) ((ViewPager) screen.get().findViewById(R.id.pager)).getChildAt(0);
    // Highest count first: two rows for com.a, then one for com.b.
    assertEquals("com.a: 2", list.getItemAtPosition(0));
    assertEquals("com.b: 1", list.getItemAtPosition(1));

    post("com.c", 1, "Optout: xapush.com", false);
    // Posting while the screen is resumed refreshes the list at once.
    assertEquals(3, list.getCount());
    screen.pause();
    post("com.d", 1, "Optout: xapush.com", false);
    // After pause the list no longer follows updates, so com.d doesn't appear.
    assertEquals(3, list.getCount());
  }

  @Test
  public void listenerCheckPassesWhenTheServiceSeesItsTestNotification() {
    startService();
    Robolectric.buildActivity(NotificationStatsActivity.class).setup();
    // Fetches the notification that the stats screen's check posted under id 123 and feeds it to
    // the service, as the system would.
    Notification test = shadowOf(context.getSystemService(android.app.NotificationManager.class)).getNotification(123);
    service.onNotificationPosted(posted(context.getPackageName(), 123, test));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // No prompt appears, and the test notification isn't counted as an ad.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(0, NotificationDatabase.getInstance(context).getCounts().size());
  }
}
