/*
 * Base activity that registers its ReceiverRegistrar while resumed and unregisters it when paused,
 * calling update after each change. Creating any subclass other than MainMenuActivity marks the
 * tracker as outside the main menu. The action bar home item returns to MainMenuActivity.
 */
package scm.detector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cmn.SCMActionBarActivity;

public class DetectorBaseActivity extends SCMActionBarActivity {
  private ReceiverRegistrar registrar;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registrar = new ReceiverRegistrar(this);
    // Nothing here sets the flag back to false.
    if (!(this instanceof MainMenuActivity)) {
      ActivityTracker.getInstance().setOutsideMainMenu(true);
    }
  }
  
  @Override
  protected void onResume() {
    // Registration happens before super.onResume, and unregistering happens after super.onPause.
    registrar.registry.register(registrar);
    registrar.update();
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    registrar.registry.unregister(registrar);
    registrar.update();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)  {
    if (item.getItemId() == android.R.id.home) {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // With CLEAR_TOP, an existing MainMenuActivity in the task is brought forward and the
        // activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
