/*
 * Filters notification records on a dedicated handler thread against regex patterns and stores
 * matches in NotificationDatabase. Each stored or removed record is announced as a local broadcast
 * "scm.NOTIFICATION" with "notif_action" and "notif_package" extras. NotificationUpdateListener
 * subclasses turn those extras back into a package name and an added flag. Patterns are read once,
 * at construction, from a JSON array in shared preferences, with built-in defaults as fallback.
 * Posted work runs in order on the thread until quit stops it.
 */
package scm.detector.notification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import scm.detector.data.NotificationRecord;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationLogic
{
  
  private static final String TAG = NotificationLogic.class.getSimpleName();
  /**
   * These are used when no preference is stored, or when JSON parsing fails before any pattern has
   * been added.
   */
  private static final List<Pattern> DEFAULT_PATTERNS = Arrays.asList(new Pattern[]{
      Pattern.compile("Optout: xapush\\.com"),
      Pattern.compile("\\(opt-out: opt\\.leadbolt\\.com\\)"),
      Pattern.compile("Ad Optout: 1optout\\.com")
  });
  final NotificationDatabase database;
  long lastCheck;
  final NotificationListener listener;
  final SharedPreferences prefs;
  final List<Pattern> patterns;
  final Context context;
  /**
   * Runs on the "notifdb" thread started in the constructor, so database access and broadcasts
   * from the callbacks happen off the caller's thread, one runnable at a time.
   */
  final Handler handler;
  
  public NotificationLogic(NotificationListener notificationListener)
  {
    lastCheck = 0L;
    listener = notificationListener;
    context = listener.getApplicationContext();
    HandlerThread handlerThread = new HandlerThread("notifdb");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    patterns = loadPatterns();
    database = NotificationDatabase.getInstance(context);
    
  }
  
  private List<Pattern> loadPatterns()
  {
    List<Pattern> list = new ArrayList<>();
    String json = prefs.getString("notifications.ad_detection", null);
    if(json != null)
    {
      try
      {
        // For example, the JSON array ["a","b"] yields two patterns; if a JSONException hits the
        // second element, the list keeps "a" and the defaults are not added.
        JSONArray array = new JSONArray(json);
        for(int i = 0; i < array.length(); i++)
          list.add(Pattern.compile(array.getString(i)));

      }
      catch(JSONException e)
      {
        e.printStackTrace();
        // Defaults are added only if nothing parsed; a partly parsed list is kept as it is.
        if(list.isEmpty())
          list.addAll(DEFAULT_PATTERNS);
      }
    } 
    else
    {
      list.addAll(DEFAULT_PATTERNS);
    }
    return list;
  }
  
  /**
   * On the handler thread: stores a notification that matches a pattern and broadcasts it as added.
   */
  public void onNotificationPosted(final NotificationRecord record)
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Patterns are checked in list order, and the first one whose find() matches anywhere in
        // the text stores the record and returns, so a record matching several patterns is added
        // and announced once.
        for(Pattern pattern : patterns)
        {
          if(pattern.matcher(record.text).find())
          {
            database.add(record);
            sendUpdate("added", record.getPackageName());
            return;
          }
        }
      }
    });
  }

  /**
   * On the handler thread: broadcasts a removed notification as removed if it was stored.
   */
  public void onNotificationRemoved(final NotificationRecord record)
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Only a record the database holds is announced as removed; unmatched records never stored
        // are ignored.
        if(database.contains(record))
          sendUpdate("removed", record.getPackageName());
      }
    });
  }

  /**
   * Ends the handler thread once the work already posted to it has run.
   */
  public void quit()
  {
    // quitSafely lets messages already due run and then stops the looper; runnables posted
    // afterwards are not run.
    handler.getLooper().quitSafely();
  }

  private void sendUpdate(String action, String packageName)
  {
    // NotificationUpdateListener reads these two extras and ignores the broadcast if either is
    // missing.
    Intent intent = new Intent("scm.NOTIFICATION");
    intent.putExtra("notif_action", action);
    intent.putExtra("notif_package", packageName);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver)
  {
    IntentFilter f = new IntentFilter("scm.NOTIFICATION");
    LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, f);
  }

  public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver)
  {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
  }

  public abstract static class NotificationUpdateListener extends BroadcastReceiver
  {

    public abstract void onNotificationUpdate(String packageName, boolean added);

    @Override
    public void onReceive(Context context, Intent intent)
    {
      if(!intent.getAction().equals("scm.NOTIFICATION"))
        return;
      String action = intent.getStringExtra("notif_action");
      String packageName = intent.getStringExtra("notif_package");
      if(action == null || packageName == null)
        return;
      // Any action other than "added" gives false; for example, "removed" calls
      // onNotificationUpdate(packageName, false).
      onNotificationUpdate(packageName, action.equals("added"));
    }
  }
}
