/*
 * Shows either a loading layout or a state layout with a hide button and a main button, switching
 * between them in setState. The layout is rebuilt only when entering or leaving LOADING; moving
 * between two non-loading states keeps the same buttons and only restyles the hide button. The
 * hide and main runnables are stored in package-visible fields, and the click listeners set up in
 * setState are built with this overlay.
 */
package scm.detector.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import scm.detector.R;

public class InterceptOverlay extends FrameLayout {
  private LayoutInflater inflater;
  private View stateView;
  private ImageButton hideButton;
  private ImageButton mainButton;
  Runnable hideHandler;
  Runnable mainAction;
  /**
   * Starts as LOADING to match the loading layout that init shows, so the first non-loading state
   * always inflates the state layout.
   */
  private ScanState state = ScanState.LOADING;
  
  public InterceptOverlay(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflater = LayoutInflater.from(getContext());
    showLoading();
  }

  public InterceptOverlay(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }
  
  public InterceptOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void showLoading() {
    final View loading = inflater.inflate(R.layout.overlay_loading, null);
    removeAllViews();
    // The buttons belonged to the removed state layout, so they are cleared; setState touches them
    // only when the state is not LOADING.
    hideButton = null;
    mainButton = null;
    addView(loading);
  }

  public void setHideHandler(Runnable hideHandler) {
    this.hideHandler = hideHandler;
  }

  public void setMainAction(Runnable mainAction) {
    this.mainAction = mainAction;
  }

  public void setState(final ScanState state) {
    // Repeating the current state returns here, so the same state twice causes no reinflation or
    // restyling.
    if (this.state == state) { return; }
    if (state == ScanState.LOADING) {
      showLoading();
    } else if (this.state == ScanState.LOADING) {
      stateView = inflater.inflate(R.layout.overlay_state, null);
      removeAllViews();
      addView(stateView);
      hideButton = stateView.findViewById(R.id.overlay_hide_button);
      mainButton = stateView.findViewById(R.id.overlay_main_button);
      hideButton.setOnClickListener(new HideClickListener(this));
      mainButton.setOnClickListener(new MainClickListener(this));
    }
    this.state = state;
    if (this.state != ScanState.LOADING) {
      // These fallbacks stay for any state without its own case below.
      int backgroundResId = R.drawable.overlay_bg_other;
      int imageResId = R.drawable.overlay_other;
      switch (this.state) {
        case CLEAN:
          backgroundResId = R.drawable.overlay_bg_clean; 
          imageResId = R.drawable.overlay_clean;
          break;
        case ERROR:
          backgroundResId = R.drawable.overlay_bg_error; 
          imageResId = R.drawable.overlay_error;
          break;
        case UNKNOWN:
          backgroundResId = R.drawable.overlay_bg_unknown; 
          imageResId = R.drawable.overlay_unknown;
          break;
        case WARNING:
          backgroundResId = R.drawable.overlay_bg_warning; 
          imageResId = R.drawable.overlay_warning;
          break;
        default: break;
      }
      hideButton.setBackgroundResource(backgroundResId);
      hideButton.setImageResource(imageResId);
    }
  }
}
