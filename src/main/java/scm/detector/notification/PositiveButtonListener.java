/*
 * Dialog button handler that sends the user to the notification listener settings, using the
 * context given at construction rather than the dialog's.
 */
package scm.detector.notification;

import android.content.Context;
import android.content.DialogInterface;

final class PositiveButtonListener implements DialogInterface.OnClickListener {
  private final Context context;

  PositiveButtonListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DetectNotificationListener.openListenerSettings(context);
  }
}
