/*
 * Exercises the listener check on the stats screen when the listener never sees the test
 * notification. It covers the prompt appearing, its positive button opening the listener settings,
 * and the fallbacks when that settings screen can't be started. It also covers the negative button
 * closing the prompt.
 */
package scm.detector.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scm.detector.ui.NotificationStatsActivity;

@RunWith(RobolectricTestRunner.class)
public class DetectNotificationListenerTest {
  @Test
  public void unseenTestNotificationAsksToEnableTheListener() {
    NotificationStatsActivity screen = Robolectric.setupActivity(NotificationStatsActivity.class);
    // Advancing the main looper by two seconds of fake time lets the check's pending work run
    // before the dialog is looked up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The message is compared with a string resource fetched by its raw id.
    assertEquals(screen.getString(0x7f0b0059), shadowOf(dialog).getMessage().toString());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling lets the click's posted work run before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
        shadowOf(screen).getNextStartedActivity().getAction());

    // Without the listener settings screen: the security settings with a hint, else an error.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ResolveInfo security = new ResolveInfo();
    security.activityInfo = new ActivityInfo();
    security.activityInfo.packageName = "com.android.settings";
    security.activityInfo.name = "SecuritySettings";
    // Registering a resolver for the security settings action makes only that fallback startable.
    shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SECURITY_SETTINGS"), security);
    DetectNotificationListener.openListenerSettings(screen);
    assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    assertEquals(screen.getString(0x7f0b0057), ShadowToast.getTextOfLatestToast());
    // With the fallback removed as well, only the error toast is left.
    shadowOf(screen.getPackageManager()).removeResolveInfosForIntent(new Intent("android.settings.SECURITY_SETTINGS"), "com.android.settings");
    DetectNotificationListener.openListenerSettings(screen);
    assertEquals(screen.getString(0x7f0b0056), ShadowToast.getTextOfLatestToast());

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The negative button dismisses the dialog.
    assertFalse(dialog.isShowing());
  }
}
