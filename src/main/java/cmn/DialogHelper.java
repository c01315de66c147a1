/*
 * A shared factory that wraps a new AlertDialog.Builder for a given context. Callers configure and
 * show the dialog through the exposed builder field.
 */
package cmn;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
  private static final DialogHelper INSTANCE = new DialogHelper();

  public static DialogHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Each call returns a fresh Dialog and builder; nothing is cached per context.
   */
  public Dialog createDialog(Context context) {
    return new Dialog(context);
  }

  public static class Dialog {
    public final AlertDialog.Builder builder;

    Dialog(Context context) {
      builder = new AlertDialog.Builder(context);
    }
  }
}
