/*
 * Checks the overlay's state switching. It starts with a progress bar, CLEAN builds the layout
 * with hide and main buttons, and WARNING restyles the same button objects. Clicks reach handlers
 * set afterwards, and LOADING removes the buttons again.
 */
package scm.detector.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scm.detector.R;

@RunWith(RobolectricTestRunner.class)
public class InterceptOverlayTest {
  @Test
  public void statesSwapLayoutsAndStyleTheHideButton() {
    InterceptOverlay overlay = new InterceptOverlay(RuntimeEnvironment.getApplication());
    assertTrue(overlay.getChildAt(0) instanceof ProgressBar);

    overlay.setState(ScanState.CLEAN);
    ImageButton hide = overlay.findViewById(R.id.overlay_hide_button);
    ImageButton main = overlay.findViewById(R.id.overlay_main_button);
    // The expected values are raw resource ids, compared with the resource each drawable was
    // created from.
    assertEquals(0x7f02008d, shadowOf(hide.getBackground()).getCreatedFromResId());
    assertEquals(0x7f020060, shadowOf(hide.getDrawable()).getCreatedFromResId());

    overlay.setState(ScanState.WARNING);
    // assertSame shows that WARNING reuses the button views from CLEAN rather than inflating new
    // ones.
    assertSame(hide, overlay.findViewById(R.id.overlay_hide_button));
    assertSame(main, overlay.findViewById(R.id.overlay_main_button));
    assertEquals(0x7f020092, shadowOf(hide.getBackground()).getCreatedFromResId());
    assertEquals(0x7f0200b3, shadowOf(hide.getDrawable()).getCreatedFromResId());

    List<String> ran = new ArrayList<>();
    // Handlers set after the buttons exist still run, because the click listeners read the
    // overlay's fields at click time.
    overlay.setHideHandler(() -> ran.add("hide"));
    overlay.setMainAction(() -> ran.add("main"));
    hide.performClick();
    main.performClick();
    // The list records call order: hide first, then main, one call each.
    assertEquals(List.of("hide", "main"), ran);

    overlay.setState(ScanState.LOADING);
    // findViewById returns null once the buttons' layout is gone.
    assertNull(overlay.findViewById(R.id.overlay_hide_button));
    assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
  }
}
