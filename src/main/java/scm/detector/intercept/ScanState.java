/*
 * States an intercept overlay is switched between: LOADING shows a progress bar, while CLEAN and
 * WARNING show the layout with hide and main buttons.
 */
package scm.detector.intercept;

public enum ScanState {
  LOADING, CLEAN, ERROR, UNKNOWN, WARNING
}
