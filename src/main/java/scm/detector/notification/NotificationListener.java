/*
 * System notification listener that turns each posted or removed notification into a
 * NotificationRecord. It hands the record to a NotificationLogic that is created in onCreate and
 * shut down in onDestroy. Postings that checkOwnNotification claims are withheld from the logic;
 * removals are always passed on.
 */
package scm.detector.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import scm.detector.data.NotificationRecord;

public class NotificationListener extends NotificationListenerService {
  NotificationLogic logic;

  @Override
  public void onCreate() {
    super.onCreate();
    logic = new NotificationLogic(this);
  }

  @Override
  public void onDestroy() {
    logic.quit();
    super.onDestroy();
  }

  @Override
  public void onNotificationPosted(StatusBarNotification notification) {
    NotificationRecord record = new NotificationRecord(notification);
    if (!DetectNotificationListener.checkOwnNotification(this, record)) {
      logic.onNotificationPosted(record);
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification notification) {
    // A removal is forwarded without the own-notification check a posting gets.
    logic.onNotificationRemoved(new NotificationRecord(notification));
  }
}
