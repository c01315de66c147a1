/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package scm.detector.notification;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
