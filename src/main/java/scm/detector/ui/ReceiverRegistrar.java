/*
 * Bridges notification updates to a DetectorBaseActivity: any update triggers a full refresh when
 * the activity is the stats screen. The inner Registry registers and unregisters broadcast
 * receivers against that same activity.
 */
package scm.detector.ui;

import android.content.BroadcastReceiver;

import scm.detector.notification.NotificationLogic;

/** Receives scm.NOTIFICATION updates for its activity while the activity is resumed. */
public class ReceiverRegistrar extends NotificationLogic.NotificationUpdateListener {
  private final DetectorBaseActivity activity;
  final Registry registry = new Registry();

  public ReceiverRegistrar(DetectorBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNotificationUpdate(String packageName, boolean added) {
    update();
  }

  /** Refreshes what the activity shows from the notification data. */
  void update() {
    // Other activities receive updates too but have nothing to refresh here.
    if (activity instanceof NotificationStatsActivity) {
      ((NotificationStatsActivity) activity).refresh();
    }
  }

  final class Registry {
    void register(BroadcastReceiver receiver) {
      NotificationLogic.registerReceiver(activity, receiver);
    }

    void unregister(BroadcastReceiver receiver) {
      NotificationLogic.unregisterReceiver(activity, receiver);
    }
  }
}
