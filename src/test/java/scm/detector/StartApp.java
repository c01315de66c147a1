/*
 * Robolectric run that resolves the app's launcher activity from the package manager and drives it
 * through create, start and resume. It then prints the activity's class and title and the view
 * tree under the content root.
 */
package scm.detector;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cmn.AppContext;

/**
 * Not a test: starts the app's launcher activity in Robolectric and prints what the screen shows.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("scm.detector");
    // The launcher class is taken by name from the launch intent, so a change of launcher activity
    // needs no edit here.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs the lifecycle up to a resumed, visible activity, so the printed tree is the
    // first screen as shown.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Screen " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
    print(activity.findViewById(android.R.id.content), "");
  }

  private static void print(View view, String indent) {
    // One line per view: the class name, plus the text in quotes for TextViews and subclasses such
    // as Button.
    System.out.println(indent + view.getClass().getSimpleName()
        + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
    // The instanceof check is part of the loop condition, so a leaf ends the loop at once; each
    // level down adds two spaces of indent.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }
}
