package scm.detector.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NotificationLogic$NotificationUpdateListener extends BroadcastReceiver
{

  public abstract void onNotificationUpdate(String packageName, boolean added);

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Intents with another action, or missing either extra, are ignored. Any action other than
    // "added" is reported as added=false.
    if(!intent.getAction().equals("scm.NOTIFICATION"))
      return;
    String action = intent.getStringExtra("notif_action");
    String packageName = intent.getStringExtra("notif_package");
    if(action == null || packageName == null)
      return;
    onNotificationUpdate(packageName, action.equals("added"));
  }
}
