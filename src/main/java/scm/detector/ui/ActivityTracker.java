/*
 * Process-wide flag recording whether the user has left the main menu; volatile, so the latest
 * write is visible on every thread.
 */
package scm.detector.ui;

public class ActivityTracker {
  private static final ActivityTracker INSTANCE = new ActivityTracker();
  private volatile boolean outsideMainMenu;

  public static ActivityTracker getInstance() {
    return INSTANCE;
  }

  public void setOutsideMainMenu(boolean outsideMainMenu) {
    this.outsideMainMenu = outsideMainMenu;
  }
}
