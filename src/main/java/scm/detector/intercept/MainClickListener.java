/*
 * Forwards clicks on the overlay's main button to whatever main action the overlay holds at click
 * time; with none set, the click does nothing.
 */
package scm.detector.intercept;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
  private final InterceptOverlay overlay;

  MainClickListener(InterceptOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  public void onClick(View view) {
    if (overlay.mainAction != null) {
      overlay.mainAction.run();
    }
  }
}
