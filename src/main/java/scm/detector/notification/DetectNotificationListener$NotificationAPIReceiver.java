package scm.detector.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DetectNotificationListener$NotificationAPIReceiver extends BroadcastReceiver
{
  private DetectNotificationListener$NotificationAPIReceiver(
      DetectNotificationListener notificationListener)
  {
    listener = notificationListener;
  }

  /**
   * The byte argument is ignored; it only selects this public constructor.
   */
  public DetectNotificationListener$NotificationAPIReceiver(
      DetectNotificationListener notificationListener, byte unused)
  {
    this(notificationListener);
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Any intent delivered here marks the listener notified, whatever its action.
    DetectNotificationListener.markNotified(listener);
  }

  final DetectNotificationListener listener;
}
