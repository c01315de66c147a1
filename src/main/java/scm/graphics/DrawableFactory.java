/*
 * Builds drawables from plain colours; the only product here is a tab background that follows the
 * selected state.
 */
package scm.graphics;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableFactory {
  private DrawableFactory() {}

  /** The selected colour on a selected tab, the unselected colour on the others. */
  public static Drawable createTabBackground(Resources res, int selected, int unselected) {
    StateListDrawable background = new StateListDrawable();
    background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(selected));
    // StateListDrawable uses the first entry whose states match, and the empty set matches every
    // state. This fallback must therefore come after the selected entry, or it would hide it.
    background.addState(new int[0], new ColorDrawable(unselected));
    return background;
  }
}
