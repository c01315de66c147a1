/*
 * Base activity that turns on the action bar's up arrow for every screen built on it.
 */
package cmn;

import android.app.Activity;
import android.os.Bundle;

public class SCMActionBarActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }
}
