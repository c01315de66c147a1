/*
 * Tests whether the app's notification listening works by posting its own notification with id 123
 * and waiting one second for a local "scm.NOTIFICATIONDETECTED" broadcast. checkOwnNotification
 * sends that broadcast when it is handed a record from this package with id 123. The
 * NotificationAPIReceiver registered by check sets the notified flag through markNotified. If the
 * flag is still false when the delayed runnable fires, a dialog asks the user to enable the
 * feature. The flag and the cached NotificationManager are per-instance state.
 */
package scm.detector.notification;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cmn.DialogHelper;
import scm.detector.R;
import scm.detector.data.NotificationRecord;
import scm.detector.ui.NotificationStatsActivity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DetectNotificationListener {
  private static final String TAG = DetectNotificationListener.class.getSimpleName();
  private NotificationManager notificationManager;
  /**
   * Only markNotified writes this, always to true, and the delayed runnable in check reads it;
   * once true, later checks on the same instance never show the dialog.
   */
  volatile boolean notified = false;

  /**
   * Posts the test notification; if the listener has not seen it a second later, asks to enable it.
   */
  public void check(final Context context) {
    final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
    final NotificationAPIReceiver receiver = new NotificationAPIReceiver(this);
    // The receiver is registered before the notification is posted so that a broadcast arriving
    // early is not lost.
    broadcasts.registerReceiver(receiver, new IntentFilter("scm.NOTIFICATIONDETECTED"));
    showTestNotification(this, context);
    // new Handler() binds to the calling thread's looper, so check must run on a thread that has
    // one; the result is read after 1000 ms.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Unregistering first means broadcasts after the one-second window no longer reach this
        // receiver.
        broadcasts.unregisterReceiver(receiver);
        if (!notified) {
          showEnableDialog(context);
        }
      }
    }, 1000);
  }

  static void showEnableDialog(Context context) {
    AlertDialog.Builder builder = DialogHelper.getInstance().createDialog(context).builder;
    builder.setMessage(R.string.enable_message);
    builder.setPositiveButton(R.string.enable, new PositiveButtonListener(context));
    builder.setNegativeButton(R.string.cancel, new NegativeButtonListener());
    builder.show();
  }

  static void showTestNotification(DetectNotificationListener listener, Context context) {
    // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0 and
    // creates a new one.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
        new Intent(context, NotificationStatsActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
    Notification.Builder builder = new Notification.Builder(context);
    builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis())
        .setAutoCancel(true).setContentTitle("").setContentText("").setOngoing(false);
    Notification notification = builder.build();
    // The id 123 must match the one tested in checkOwnNotification, or the test notification would
    // never be recognized.
    listener.getNotificationManager(context).notify(123, notification);
  }

  public static boolean checkOwnNotification(Context context, NotificationRecord nr) {
    String packageName = context.getPackageName();
    // Both conditions must hold; a notification from this package with a different id, or id 123
    // from another package, is not treated as the test notification.
    boolean fromSelf = nr.getPackageName().equals(packageName)
        && nr.id == 123;
    if (fromSelf) {
      Intent broadcastIntent = new Intent("scm.NOTIFICATIONDETECTED");
      LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
    return fromSelf;
  }

  static boolean markNotified(DetectNotificationListener listener) {
    listener.notified = true;
    return true;
  }

  // Falls back to the security settings when the listener settings screen is unavailable.
  static void openListenerSettings(Context context) {
    try {
      context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    } catch (ActivityNotFoundException listenerSettingsMissing) {
      try {
        context.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
        Toast.makeText(context, R.string.security_settings_hint, Toast.LENGTH_LONG).show();
      } catch (ActivityNotFoundException securitySettingsMissing) {
        Toast.makeText(context, R.string.settings_missing, Toast.LENGTH_LONG).show();
      }
    }
  }

  final NotificationManager getNotificationManager(Context context) {
    if (notificationManager == null) {
      // The service is looked up on the first call and cached, so later calls ignore their context
      // argument.
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notificationManager;
  }

  public static final class NotificationAPIReceiver extends BroadcastReceiver
  {
    /**
     * The constructor is private, so only code in the enclosing class, such as check, creates
     * receivers bound to a listener.
     */
    private NotificationAPIReceiver(
        DetectNotificationListener notificationListener)
    {
      listener = notificationListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      DetectNotificationListener.markNotified(listener);
    }

    final DetectNotificationListener listener;
  }
}
