/*
 * Snapshots the posting package, notification id, post time and visible text of a status bar
 * notification into an immutable value.
 */
package scm.detector.data;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

/** A posted notification: who posted it, its id, its text and when. */
public class NotificationRecord {
  private final String packageName;
  public final int id;
  /** Ticker, title and text, one per line; the ad patterns are matched against it. */
  public final String text;
  public final long postTime;

  public NotificationRecord(StatusBarNotification notification) {
    packageName = notification.getPackageName();
    id = notification.getId();
    postTime = notification.getPostTime();
    Notification n = notification.getNotification();
    // Parts are joined in ticker, title, text order, each followed by a newline, and null parts
    // are skipped. Title Offer and text Sale with no ticker give Offer\nSale\n; a notification
    // with none of the three yields an empty string.
    StringBuilder parts = new StringBuilder();
    for (CharSequence part : new CharSequence[] {n.tickerText,
        n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)}) {
      if (part != null) {
        parts.append(part).append('\n');
      }
    }
    text = parts.toString();
  }

  public String getPackageName() {
    return packageName;
  }
}
