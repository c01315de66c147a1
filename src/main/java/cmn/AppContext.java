/*
 * Keeps the running application in a static field so code without a Context can reach it. It also
 * hands WorkManager a default configuration when asked, so WorkManager starts on demand instead of
 * at process start.
 */
package cmn;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

/**
 * The application. It hands WorkManager its configuration, so WorkManager starts on first use.
 */
public class AppContext extends Application implements Configuration.Provider {
  private static AppContext instance;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  /**
   * Valid only after onCreate has stored the instance; before that, this dereferences null.
   */
  public static Context get() {
    return instance.getApplicationContext();
  }

  @Override
  public Configuration getWorkManagerConfiguration() {
    return new Configuration.Builder().build();
  }
}
