/*
 * Forwards clicks on the overlay's hide button to whatever hide handler the overlay holds at click
 * time; with none set, the click does nothing.
 */
package scm.detector.intercept;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
  private final InterceptOverlay overlay;

  HideClickListener(InterceptOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  public void onClick(View view) {
    if (overlay.hideHandler != null) {
      overlay.hideHandler.run();
    }
  }
}
